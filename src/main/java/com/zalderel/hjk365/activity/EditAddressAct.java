/*
 * Creates or edits one shipping address. onCreate fills the form from intent extras and treats the
 * screen as an edit only when a "cellphone" extra is present. Saving copies the form into fields,
 * validates them, and builds the parameter map with the member id. New addresses go to
 * SaveAddressApi, and edits go to AddressUpdateRequest with the address id added. The region
 * dialog fills area with ids through onDestSelected. A reply whose errorMessage JSON has flag 1
 * opens AddressAct with the original "from" flag and closes this screen, the same way the back
 * button leaves.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.AddressUpdateRequest;
import com.zalderel.hjk365.api.SaveAddressApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.DestDialogBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.widget.DestinationDialog;

import java.util.LinkedHashMap;

public class EditAddressAct extends BaseActivity implements View.OnClickListener, DestinationDialog.DestSelectListener {
	/* 收货人姓名 */
	private EditText nameEdit;
	/* 联系电话 */
	private EditText phoneEdit;
	/* 固定电话 */
	private EditText landlineEdit;
	/* 详细地址 */
	private EditText detailEdit;
	/* 保存 */
	private Button saveButton;
	/* 选择地区 */
	private Button locationButton;
	/* 设置默认 */
	private CheckBox defaultCheckBox;
	/* 返回 */
	private ImageButton backButton;
	/* 收货人姓名，手机号，固定电话，详细地址，地区，是否默认地址，地址ID */
	private String receiverName, phone, landline, detailAddress, area, defaultFlag, addressId;
	/* 是否是新地址 */
	private boolean isNewAddress;
	/* 从地址列表跳转过来 */
	private boolean fromAddressList;
	/* 标题 */
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edti_address);

		// 初始化变量
		nameEdit = (EditText) findViewById(R.id.et_username_ed_add);
		phoneEdit = (EditText) findViewById(R.id.et_cellphone_ed_add);
		landlineEdit = (EditText) findViewById(R.id.et_landline_ed_add);
		locationButton = (Button) findViewById(R.id.bt_location_ed_add);
		detailEdit = (EditText) findViewById(R.id.et_location_detail_ed_add);
		defaultCheckBox = (CheckBox) findViewById(R.id.cb_set_default_ed_add);
		titleView = (TextView) findViewById(R.id.tv_title_edti_add);
		saveButton = (Button) findViewById(R.id.bt_save_ed_add);
		backButton = (ImageButton) findViewById(R.id.ib_back_edi_add);

		// 从地址列表跳转过来,传递的数据
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String cellphone = intent.getStringExtra("cellphone");
		// This local shadows the landline field, which is only assigned when saving.
		String landline = intent.getStringExtra("landline");
		String city = intent.getStringExtra("location");
		String location = intent.getStringExtra("address");
		// area carries region ids for the request, while the "location" extra is only display text
		// for the button.
		area = intent.getStringExtra("area");
		addressId = intent.getStringExtra("addr_id");
		String defaultFlag = intent.getStringExtra("is_default");
		// Only the exact string "1" checks the default box.
		boolean isDefault = TextUtils.equals(defaultFlag, "1") ? true : false;

		if (!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
		}
		// Edit mode depends solely on a non-empty cellphone extra; a name alone still means a new
		// address.
		if (!TextUtils.isEmpty(cellphone)) {
			phoneEdit.setText(cellphone);
			titleView.setText(getString(R.string.edit_address));
			isNewAddress = false;
		} else {
			titleView.setText(getString(R.string.create_new_addr));
			isNewAddress = true;
		}
		if (!TextUtils.isEmpty(landline)) {
			landlineEdit.setText(landline);
		}
		if (!TextUtils.isEmpty(city)) {
			locationButton.setText(city);
		}
		if (!TextUtils.isEmpty(location)) {
			detailEdit.setText(location);
		}

		defaultCheckBox.setChecked(isDefault);

		// 按键监听
		locationButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// Forwarded back to AddressAct on save or back so the list keeps its mode.
		fromAddressList = getIntent().getBooleanExtra("from", false);
		showLoading(true);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void response(ResponseData response) {
		hideLoading();
		// Both save tags are handled alike; any flag other than 1, or an empty errorMessage,
		// leaves the form open.
		if(!TextUtils.isEmpty(response.errorMessage)) {
			String status = response.errorMessage;
			if(JsonUtils.getJsonInt(status, "flag") == 1) {
				Intent intent = new Intent(this, AddressAct.class);
				intent.putExtra("from", fromAddressList);
				startActivity(intent);
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back_edi_add:
			// 返回
			Intent intent = new Intent(this, AddressAct.class);
			intent.putExtra("from", fromAddressList);
			startActivity(intent);
			finish();
			break;

		case R.id.bt_location_ed_add:
			locationButton.setFocusable(false);

			DestinationDialog destinationDialog=new DestinationDialog(this, this);
			destinationDialog.show();
			
			break;

		case R.id.bt_save_ed_add:
			// 保存地址
			receiverName = nameEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
			landline = landlineEdit.getText().toString().trim();
			detailAddress = detailEdit.getText().toString().trim();
			// The checkbox becomes "1" or "0" for def_addr.
			defaultFlag = defaultCheckBox.isChecked() ? "1" : "0";
			if (validateInput()) {
				if (isNewAddress) {
					addAddress();
				} else {
					editAddress();
				}
			}
			break;
		}
	}

	/* 判断输入信息是否合法 */
	public boolean validateInput() {
		// Checks run in order and only the first failure is shown. The landline is optional, and
		// the phone is checked only for exactly 11 characters, so the 10-character "1234567890" is
		// rejected.
		if (TextUtils.isEmpty(receiverName)) {
			Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(area)) {
			Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(detailAddress)) {
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/* 添加地址 */
	public void addAddress() {
		// The animation starts before buildParams, which may send the user to login and finish
		// this screen.
		startLoadingAnimation();
		LinkedHashMap<String, String> params = buildParams();
		if (params == null) {
			return;
		}

		// 添加新地址
		requestTags.add("add_address");
		SaveAddressApi.setListener(this);
		SaveAddressApi.saveAddress(params, "add_address");
	}

	/* 编辑地址 */
	public void editAddress() {
		startLoadingAnimation();
		LinkedHashMap<String, String> params = buildParams();
		if (params == null) {
			return;
		}
		// Only edits send addr_id, taken unchanged from the intent.
		params.put("addr_id", addressId);
		// 修改地址
		requestTags.add("edit_address");
		AddressUpdateRequest.setListener(this);
		AddressUpdateRequest.updateAddress(params, "edit_address");
	}

	/**
	 * Returns null after redirecting to login when no user is stored; callers then send nothing.
	 */
	private LinkedHashMap<String, String> buildParams() {
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
			return null;
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			params.put("name", receiverName);
			params.put("area", area);
			params.put("addr", detailAddress);
			// The landline may be an empty string here, since validation does not require it.
			params.put("tel", landline);
			params.put("mobile", phone);
			params.put("def_addr", defaultFlag);
			return params;
		}
	}

	@Override
	public void onDestSelected(DestDialogBean destDialogBean) {
		// The button shows the province, city and district names joined with no separator.
		locationButton.setText(destDialogBean.getProName()+destDialogBean.getCityName()+destDialogBean.getDistName());
		
		// Ids are joined with commas, so ids 1, 2 and 3 give "1,2,3", the value later sent as
		// area.
		String croppedArea=destDialogBean.getProId()+","+destDialogBean.getCityId()+","+destDialogBean.getDistId();
		System.out.println(croppedArea);
		area=croppedArea;
	}
}
