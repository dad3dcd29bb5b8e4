/*
 * Lets the user pick a province, then a city, then a district from region tables in the local
 * database, and hands the three picks to a DestSelectListener. On creation it shows a loading
 * animation and reads the top-level provinces. When T_PROVINCE is empty, it instead asks the
 * server for all three region lists and fills the tables once response receives the reply. One
 * DestAdapter shows whichever level is current, and the flags set by setStage decide what a tap
 * does and whether the back button shows. provinceList and cityList are static, so every instance
 * shares them.
 */
package com.zalderel.hjk365.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.ThirdPartyVerifyRequest;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.DestDialogBean;
import com.zalderel.hjk365.bean.DestinationBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.util.SqlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择收货地区（省、市、区）的对话框，选中区县后通过 DestSelectListener 回调结果。
 */
public class DestinationDialog extends Dialog implements android.view.View.OnClickListener, ResponseCallback {
	private LinearLayout dialogLayout;
	private ListView listView;
	private ImageView closeButton;
	private Button backButton;
	private FrameLayout backLayout;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private DestAdapter adapter;

	private Activity activity;
	private DestSelectListener listener;

	/**
	 * Name, region id and BK_ID of the province and city picked so far; they are filled one level
	 * at a time and copied into the result when a district is tapped.
	 */
	public String proName, proRegionId, proBkId;
	public String cityName, cityRegionId, cityBkId;
	public String distName;
	/**
	 * Set together by setStage; every call in this class sets exactly one of them to true.
	 */
	private boolean showingProvince, showingCity, showingDistrict;
	/**
	 * Shared handler that runs the delayed row-selection step in DestAdapter.
	 */
	private static Handler handler = new Handler();

	/**
	 * Last province list and last city list loaded; the back button shows them again without a new
	 * query.
	 */
	public static List<DestinationBean> provinceList = new ArrayList<DestinationBean>();
	public static List<DestinationBean> cityList = new ArrayList<DestinationBean>();

	private Dialog selfDialog = null;
	/**
	 * Row index chosen on the province and city levels, kept so the back button can mark it again;
	 * -1 until a choice is made.
	 */
	public Integer selectedProvinceIndex = -1;
	public Integer selectedCityIndex = -1;

	public interface DestSelectListener {
		void onDestSelected(DestDialogBean bean);
	}

	public DestinationDialog(Activity context, DestSelectListener listener) {
		super(context);
		this.activity = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_to_dest);
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog_send_to_dest);
		// The dialog takes seven eighths of the screen each way, e.g. 630 by 1120 pixels on a 720
		// by 1280 screen.
		int width = (int) (CommonUtils.getScreenWidth(activity) * 7d / 8d);
		int height = (int) (CommonUtils.getScreenHeight(activity) * 7d / 8d);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

		dialogLayout.setLayoutParams(params);

		// 请选择收货城市对话框可供操作的view
		listView = (ListView) findViewById(R.id.lv_dest);
		closeButton = (ImageView) findViewById(R.id.iv_close_dialog);
		backLayout = (FrameLayout) findViewById(R.id.fl_back_dialog);
		backButton = (Button) findViewById(R.id.bt_back_dialog);

		// 加载进度显示部分初始化
		loadingLayout = (LinearLayout) findViewById(R.id.inc_loading_layout);
		loadingImage = (ImageView) findViewById(R.id.iv_include_loading);

		// The loading view stays up until queryRegions or response hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.setBackgroundResource(R.anim.anim_whole_page_loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.start();

		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		setCancelable(false);
		setCanceledOnTouchOutside(false);
		selfDialog = this;

		// 如果数据库内并没有数据，就从服务器获取
		if (DatabaseHelper.queryCount(activity, "SELECT * FROM T_PROVINCE", null) <= 0) {
			DestinationDialog.requestDeliveryCities(DestinationDialog.this);
		}
		else {
			provinceList.clear();
			// Provinces are read with "0" as the query argument.
			provinceList.addAll(queryRegions("T_PROVINCE", new String[] { "0" }));
		}

		adapter = new DestAdapter(activity, listView);
		adapter.setItems(provinceList);
		listView.setAdapter(adapter);
		// Starts on the province level with the back button hidden.
		setStage(true, false, false);
	}

	/**
	 * Runs the region query for table with pid bound as its argument and turns each row into a
	 * DestinationBean, using the four columns that toContentValues writes. An empty result gives
	 * an empty list. Every call also stops the loading animation and hides the loading view.
	 */
	private List<DestinationBean> queryRegions(String table, String[] pid) {
		DestinationBean bean;
		List<DestinationBean> list = new ArrayList<DestinationBean>();
		String sql = SqlBuilder.buildRegionQuery(table);
		Cursor c = DatabaseHelper.query(activity, sql, pid);
		if (c.moveToFirst()) {
			int region_id = c.getColumnIndex("REGION_ID");
			int local_name = c.getColumnIndex("LOCAL_NAME");
			int p_region_id = c.getColumnIndex("P_REGION_ID");
			int bk_id = c.getColumnIndex("BK_ID");
			do {
				bean = new DestinationBean();
				bean.setRegion_id(c.getString(region_id));
				bean.setLocal_name(c.getString(local_name));
				bean.setP_region_id(c.getString(p_region_id));
				bean.setBk_id(c.getString(bk_id));
				list.add(bean);
			} while (c.moveToNext());
		}
		c.close();
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		loadingLayout.setVisibility(View.GONE);
		return list;
	}

	public static void requestDeliveryCities(ResponseCallback listener) {
		LinkedHashMap<String, String> args = new LinkedHashMap<String, String>();
		// Each location field that is empty is sent as the same fixed string instead, so all five
		// keys are always present. response only acts on a reply whose message is
		// "get_delivery_city", the name passed to verifyAdd here.
		args.put("longitude", TextUtils.isEmpty(MyApplication.longitude) ? "aaabbbccc" : MyApplication.longitude);
		args.put("latitude", TextUtils.isEmpty(MyApplication.latitude) ? "aaabbbccc" : MyApplication.latitude);
		args.put("pro", TextUtils.isEmpty(MyApplication.province) ? "aaabbbccc" : MyApplication.province);
		args.put("city", TextUtils.isEmpty(MyApplication.city) ? "aaabbbccc" : MyApplication.city);
		args.put("county", TextUtils.isEmpty(MyApplication.district) ? "aaabbbccc" : MyApplication.district);

		ThirdPartyVerifyRequest.setListener(listener);
		ThirdPartyVerifyRequest.verifyAdd(args, "get_delivery_city");
	}

	@Override
	public void response(ResponseData responseData) {
		try {
			// Replies to other requests are ignored. Any exception while saving or refreshing is
			// swallowed: the list stays as it was and the loading view is hidden.
			if ("get_delivery_city".equals(responseData.message)) {
				// The tables are written first, then provinces are read back from T_PROVINCE, so
				// the list shows what was stored.
				saveDeliveryCities(activity, responseData);

				provinceList.clear();
				provinceList.addAll(queryRegions("T_PROVINCE", new String[] { "0" }));
				adapter.setItems(provinceList);
				adapter.notifyDataSetChanged();
				if (loadingAnimation != null) {
					loadingAnimation.stop();
				}
				loadingLayout.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	public static void saveDeliveryCities(Context context, ResponseData responseData) {
		// The reply JSON is read from errorMessage; when that is empty the tables are left
		// untouched.
		if (TextUtils.isEmpty(responseData.errorMessage)) {
			return;
		}

		// Each list sits under its own key (listpro, listcity, listcounty) inside the msg object
		// of the same JSON.
		String proString = JsonUtils.getJsonString(responseData.errorMessage, "msg");
		proString = JsonUtils.getJsonString(proString, "listpro");
		Gson gson = new Gson();
		Type regionType = new TypeToken<ArrayList<DestinationBean>>() {}.getType();
		List<DestinationBean> proList = gson.fromJson(proString, regionType);

		String cityString = JsonUtils.getJsonString(responseData.errorMessage, "msg");
		cityString = JsonUtils.getJsonString(cityString, "listcity");
		Type regionType2 = new TypeToken<ArrayList<DestinationBean>>() {}.getType();
		List<DestinationBean> cityList = gson.fromJson(cityString, regionType2);

		String disString = JsonUtils.getJsonString(responseData.errorMessage, "msg");
		disString = JsonUtils.getJsonString(disString, "listcounty");
		Type regionType3 = new TypeToken<ArrayList<DestinationBean>>() {}.getType();
		List<DestinationBean> disList = gson.fromJson(disString, regionType3);

		// The tables are written only when all three lists are non-empty; otherwise nothing is
		// stored, an empty T_PROVINCE stays empty, and the next dialog asks the server again.
		if (proList.size() > 0 && cityList.size() > 0 && disList.size() > 0) {
			DatabaseHelper.batchReplace(context, "T_PROVINCE", toContentValues(proList));
			DatabaseHelper.batchReplace(context, "T_CITY", toContentValues(cityList));
			DatabaseHelper.batchReplace(context, "T_DISTRICT", toContentValues(disList));
		}

	}

	/**
	 * Builds one row per bean in list order, using the column names that queryRegions reads back.
	 */
	public static ContentValues[] toContentValues(List<DestinationBean> list) {
		ContentValues[] array = new ContentValues[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ContentValues c = new ContentValues();
			DestinationBean bean = list.get(i);
			c.put("REGION_ID", bean.getRegion_id());
			c.put("LOCAL_NAME", bean.getLocal_name());
			c.put("P_REGION_ID", bean.getP_region_id());
			c.put("BK_ID", bean.getBk_id());
			array[i] = c;
		}
		return array;
	}

	public void setStage(boolean province, boolean city, boolean district) {
		showingProvince = province;
		showingCity = city;
		showingDistrict = district;

		// The back button shows on the city and district levels only.
		if (showingCity || showingDistrict) {
			backLayout.setVisibility(View.VISIBLE);
		}
		else {
			backLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_dialog:
			dismiss();
			break;
		case R.id.bt_back_dialog:
			// The city branch leaves showingDistrict false, and on the district level showingCity
			// is already false, so at most one branch runs and each tap goes back exactly one
			// level. The earlier pick is marked again from its saved index.
			if (showingCity) {
				adapter.clickedPositions.clear();
				adapter.clickedPositions.add(selectedProvinceIndex);
				adapter.setItems(provinceList);
				adapter.notifyDataSetChanged();
				setStage(true, false, false);
			}
			if (showingDistrict) {
				adapter.clickedPositions.clear();
				adapter.clickedPositions.add(selectedCityIndex);
				adapter.setItems(cityList);
				adapter.notifyDataSetChanged();
				setStage(false, true, false);
			}
			break;
		}
	}

	/**
	 * Shows the current level's regions and turns a tap on a row, or on its select button, into
	 * selectItem.
	 */
	class DestAdapter extends BaseAdapter implements android.view.View.OnClickListener, OnItemClickListener {
		/**
		 * setItems copies into this list, so clearing provinceList or cityList later does not
		 * change the rows until setItems is called again.
		 */
		private List<DestinationBean> items = new ArrayList<DestinationBean>();
		private Activity activity;
		private ListView listView;
		/**
		 * Row positions drawn with the selected image; taps append to it, and it is cleared when a
		 * new level is shown.
		 */
		public List<Integer> clickedPositions = new ArrayList<Integer>();

		public DestAdapter(Activity activity, ListView listView) {
			this.activity = activity;
			this.listView = listView;
			// Registers itself so that row taps reach onItemClick.
			this.listView.setOnItemClickListener(this);
		}

		public void setItems(List<DestinationBean> items) {
			this.items.clear();
			this.items.addAll(items);
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// New rows get a ViewHolder stored as their tag; recycled rows reuse it.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.item_send_to_dest, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.selectButton = (ImageButton) view.findViewById(R.id.ib_select);
				viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			if (clickedPositions.contains(position)) {
				holder.selectButton.setImageResource(R.drawable.address_yes);
			}
			else {
				holder.selectButton.setImageResource(R.drawable.address_no);
			}

			holder.selectButton.setOnClickListener(this);
			// The position tag lets onClick map the button back to its row; a recycled button is
			// given its new row's position here.
			holder.selectButton.setTag(position);
			holder.nameView.setText(items.get(position).getLocal_name());

			return view;
		}

		@Override
		public void onClick(View v) {
			Integer position = (Integer) v.getTag();
			selectItem(position);
		}

		private void selectItem(final Integer position) {
			// The level is captured at tap time and compared after the delay. The row is marked at
			// once, so the tap shows before the list changes 100 ms later.
			final boolean tappedProvince = showingProvince, tappedCity = showingCity;
			clickedPositions.add(position);
			notifyDataSetChanged();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A second tap within the delay finds the stage already moved on and does
					// nothing.
					if (showingProvince != tappedProvince || showingCity != tappedCity) {
						return;
					}
					// The tapped province's fields are saved before queryAndShow replaces items,
					// since both read items at position.
					if (showingProvince) {
						// 如果是显示省份列表, 点下一级
						selectedProvinceIndex = position;
						proRegionId = items.get(position).getRegion_id();
						proBkId = items.get(position).getBk_id();
						proName = items.get(position).getLocal_name();
						queryAndShow("T_CITY", position, false, true, false);
					}
					else if (showingCity) {
						selectedCityIndex = position;
						cityName = items.get(position).getLocal_name();
						cityBkId = items.get(position).getBk_id();
						cityRegionId = items.get(position).getRegion_id();
						// 如果是显示城市列表, 点下一级
						queryAndShow("T_DISTRICT", position, false, false, true);
					}
					else if (showingDistrict) {
						// A district tap ends the flow: the result combines the saved province and
						// city fields with this row, the dialog is dismissed, and the flags return
						// to the province level.
						distName = items.get(position).getLocal_name();
						String distBkid = items.get(position).getBk_id();
						String distId = items.get(position).getRegion_id();
						// 选中区县后回调选择结果
						DestDialogBean bean = new DestDialogBean();
						bean.setProId(proRegionId);
						bean.setProName(proName);
						bean.setProBkId(proBkId);
						bean.setCityId(cityRegionId);
						bean.setCityName(cityName);
						bean.setCityBkId(cityBkId);
						bean.setDistId(distId);
						bean.setDistName(distName);
						bean.setDistBkid(distBkid);
						listener.onDestSelected(bean);
						selfDialog.dismiss();
						setStage(true, false, false);
					}
				}

				private void queryAndShow(String table, Integer position, boolean province, boolean city,
						boolean district) {
					// The tapped row's region id becomes the argument of the next table's query.
					String[] proId = { items.get(position).getRegion_id() };
					List<DestinationBean> list = queryRegions(table, proId);

					// Only the city level updates cityList, which the back button reuses. An empty
					// result closes the dialog without calling the listener.
					if (list != null && list.size() > 0) {
						if (city) {
							cityList.clear();
							cityList.addAll(list);
						}

						// The new level starts with no row marked.
						clickedPositions.clear();
						adapter.setItems(list);
						adapter.notifyDataSetChanged();
						setStage(province, city, district);
					} else {
						selfDialog.dismiss();
					}
				}
			}, 100);
		}

		class ViewHolder {
			public ImageButton selectButton;
			public TextView nameView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}
}
