/*
 * Shows the shipment track for one order: onCreate reads the order id from the launching Intent,
 * builds a list whose header holds the order summary, and calls loadOrderTrack to request the data
 * under the tag "order_track". The result comes back through response, which fills both the
 * adapter rows and the header text fields. The tag passed to OrderTrackApi is the same string
 * response compares with responseData.message, so the two must change together.
 */
package com.zalderel.hjk365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.ExpressTrackAdapter;
import com.zalderel.hjk365.api.OrderTrackApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.ExpInfoBean;
import com.zalderel.hjk365.bean.OrderTrackBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单跟踪
 *
 */
public class OrderTractAct extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private ExpressTrackAdapter adapter;
    /**
     * Holds this activity; used as the Context for inflating the header.
     */
    private Activity activity;
    private String orderId;

    private View headerView;
    private TextView orderNumView;
    private TextView payWayView;
    private TextView expressView;
    private TextView trackingNumView;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track);
        activity = this;
        // Read once here; loadOrderTrack sends it as "order_id", so a launch without this extra
        // sends a null value.
        orderId = getIntent().getStringExtra("orderId");

        adapter = new ExpressTrackAdapter(this);
        // Inflated with no parent, so the ListView supplies the layout params when the view is
        // added as a header.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_activity_order_track, null);
        orderNumView = (TextView) headerView.findViewById(R.id.tv_order_num);
        payWayView = (TextView) headerView.findViewById(R.id.tv_way_pay);
        expressView = (TextView) headerView.findViewById(R.id.tv_express);
        trackingNumView = (TextView) headerView.findViewById(R.id.tv_tracking_num);
        listView = (ListView) findViewById(R.id.lv_order_track);
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headerView);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        // The loading state set here is cleared by hideLoading at the top of response, whatever
        // result arrives.
        showLoading(true);
        loadOrderTrack();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void response(ResponseData responseData) {
        hideLoading();
        // Responses with any other tag, or a non-zero code, are ignored apart from hiding the
        // loading indicator.
        if ("order_track".equals(responseData.message)) {
            //请求成功
            if (responseData.code == 0) {
                if (responseData.data != null) {
                    OrderTrackBean orderTrackBean = (OrderTrackBean) responseData.data;
                    ArrayList<ExpInfoBean> exp_info = orderTrackBean.getExp_info();
                    // An empty list leaves the adapter unchanged, so no track rows appear, but the
                    // header fields below are still filled.
                    if (exp_info.size() > 0) {
                        // Reverses the list in place, so the rows show in the opposite order to
                        // the one the server sent.
                        Collections.reverse(exp_info);
                        adapter.setTracks(exp_info);
                        adapter.notifyDataSetChanged();
                    }
                    orderNumView.setText(orderTrackBean.getOrder_id());
                    // Maps the two known payment codes to display labels ("offline" to cash on
                    // delivery, "alipay" to Alipay); any other value is shown as received.
                    String pay_way = orderTrackBean.getPayment();
                    if ("offline".equals(pay_way)){
                        pay_way = "货到付款";
                    }else if ("alipay".equals(pay_way)){
                        pay_way = "支付宝";
                    }
                    payWayView.setText(pay_way);
                    String area_name = orderTrackBean.getArea_name();
                    // An empty or null carrier name or tracking number shows the placeholder "暂无"
                    // instead of a blank field.
                    if (TextUtils.isEmpty(area_name)) {
                        expressView.setText("暂无");
                    } else {
                        expressView.setText(area_name);
                    }
                    String snum = orderTrackBean.getSnum();
                    if (TextUtils.isEmpty(snum)) {
                        trackingNumView.setText("暂无");
                    } else {
                        trackingNumView.setText(snum);
                    }
                }
            }
        }
    }


    /**
     * 加载订单跟踪信息
     */
    public void loadOrderTrack() {
        startLoadingAnimation();
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("order_id", orderId);
        // The tag is recorded in requestTags and passed as the request tag; response matches on
        // the same string.
        requestTags.add("order_track");
        OrderTrackApi.fetchOrderTrack(kv, "order_track");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
