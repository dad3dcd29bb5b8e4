/*
 * Lets the user rate and review one purchased item. The order, product and goods ids come from the
 * launching Intent. Pressing the submit button checks the text, then submitComment sends the
 * review. The reply arrives in response, which shows a toast and closes the screen on success. If
 * no user is logged in, the user is sent to the login screen and this screen closes without
 * sending anything.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.ApiRequest;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品评论
 */
public class PubGoodsCommentAct extends BaseActivity implements View.OnClickListener {

    private RatingBar ratingBar;
    private EditText commentEdit;
    private Button commentButton;
    private ImageButton backButton;
    /**
     * Taken from the Intent extras "order_id", "product_id" and "goods_id" and sent unchanged with
     * the review.
     */
    private String orderId, productId, goodsId;
    /**
     * Filled from the inputs on each submit click; submitComment reads these fields instead of the
     * views.
     */
    private String comment, rating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_goods_criticism);
        ratingBar = (RatingBar) findViewById(R.id.rb);
        commentEdit = (EditText) findViewById(R.id.et_content);
        commentButton = (Button) findViewById(R.id.bt_do_comment);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        commentButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        productId = intent.getStringExtra("product_id");
        goodsId = intent.getStringExtra("goods_id");
        showLoading(true);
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
        // Hidden for any response; only a "pub_goods_comment" reply with code 0 shows the success
        // toast and closes the screen.
        hideLoading();
        if ("pub_goods_comment".equals(responseData.message)) {
            if (responseData.code == 0) {
                Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_do_comment:
                // The text is trimmed first, so input made only of spaces counts as empty.
                comment = commentEdit.getText().toString().trim();
                // The float rating becomes text by string concatenation, e.g. 4 stars gives "4.0"
                // and 3.5 gives "3.5".
                rating = ratingBar.getRating() + "";
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(this, "请填写商品评价", Toast.LENGTH_SHORT).show();
                } else if (comment.length() < 2) {
                    Toast.makeText(this, "商品评价不能少于2个字", Toast.LENGTH_SHORT).show();
                }else {
                    submitComment();
                }
                break;
        }
    }

    /**
     * 发表评论
     */
    public void submitComment() {
        // Without a logged-in user, the login screen opens and this screen finishes, so the typed
        // review is not kept.
        if (getUserInfo() == null) {
            CommonUtils.gotoLogin(this);
            finish();
        } else {
            startLoadingAnimation();
            Map<String, String> kv = new HashMap<String, String>();
            kv.put("member_id", getUserInfo().getMember_id());
            kv.put("order_id", orderId);
            kv.put("product_id", productId);
            kv.put("goods_id", goodsId);
            kv.put("comment", comment);
            // The rating goes under the key "scrol", which the server endpoint reads; renaming it
            // changes the request.
            kv.put("scrol", rating);
            requestTags.add("pub_goods_comment");
            ApiRequest.fetch("services/comment/saveComment", kv, "pub_goods_comment");
        }
    }

}
