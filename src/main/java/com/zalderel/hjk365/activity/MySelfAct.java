/*
 * Edits the logged-in member's profile: nickname, sex and avatar. onCreate loads the member
 * through MemberRequest under "get_user_info", and response() stores the parsed UserInfoBean in
 * UserSession and fills the form. When avatarChanged is set and UserSession.account holds a local
 * image path, Save uploads that file together with the nickname and sex via RequestManager.
 * Otherwise Save sends the nickname and sex through MemberUpdateRequest under "modify_user_info".
 * The avatar state lives in UserSession.account and the static avatarChanged flag; both are
 * cleared here after a successful upload, and account is also cleared on destroy. Logout goes
 * through a confirm dialog before UserSession.logout.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestManager.RequestListener;
import com.android.http.RequestMap;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.ImageGridAdapter;
import com.zalderel.hjk365.api.MemberRequest;
import com.zalderel.hjk365.api.MemberUpdateRequest;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.LinkedHashMap;

public class MySelfAct extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {
	public static final String TAG = MySelfAct.class.getSimpleName();
	/**
	 * Static, so it outlives this screen. It is read on save and reset to false when no local path
	 * exists or after an upload succeeds.
	 */
	public static boolean avatarChanged = false;

	private ImageView avatarView;
	private ImageView avatarBackground;
	private TextView avatarLabel;
	private EditText nickNameInput;
	private RadioGroup sexGroup;
	private RadioButton maleButton, femaleButton;
	private Button saveButton, logoutButton;
	private ImageButton backButton;

	private String nickName, sex;
	/**
	 * Rebuilt in each onCreate: the avatar placeholder is shown while loading, for an empty URI
	 * and on failure; images are cached in memory only and decoded as RGB_565, which uses 2 bytes
	 * per pixel instead of 4.
	 */
	public static DisplayImageOptions displayOptions;

	private View logoutDialogView;
	private Button cancelButton, confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_myself);
		nickNameInput = (EditText) findViewById(R.id.et_nick_name_update);

		avatarView = (ImageView) findViewById(R.id.iv_avatar_update);
		avatarBackground = (ImageView) findViewById(R.id.iv_bg_avatar);
		avatarLabel = (TextView) findViewById(R.id.tv_avatar_update);

		saveButton = (Button) findViewById(R.id.bt_save_update);
		logoutButton = (Button) findViewById(R.id.bt_login_out_update);

		backButton = (ImageButton) findViewById(R.id.ib_back_update);
		sexGroup = (RadioGroup) findViewById(R.id.rg_update);
		maleButton = (RadioButton) findViewById(R.id.radio_male_update);
		femaleButton = (RadioButton) findViewById(R.id.radio_female_update);

		sexGroup.setOnCheckedChangeListener(this);
		saveButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		avatarLabel.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		// Sets sex from the group's initially checked button, so a save without touching the
		// radios still sends a value.
		updateSex(sexGroup);
		showLoading(false);
		loadUserInfo();

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar).cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// init dialog widgets
		logoutDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_logout, null);
		cancelButton = (Button) logoutDialogView
				.findViewById(R.id.bt_left_dialog);
		confirmButton = (Button) logoutDialogView
				.findViewById(R.id.bt_right_dialog);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		showTooltip(logoutDialogView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A local image path in account is drawn first, decoded on this thread. The background
		// ring stays visible if either a local path or a remote imagepath exists, and is hidden
		// only when both are empty. For example, an empty account with a remote path is hidden by
		// the first branch and shown again by the second.
		String accountPath = UserSession.getInstance().account;
		if (!TextUtils.isEmpty(accountPath)) {
			avatarBackground.setVisibility(View.VISIBLE);
			avatarView.setImageBitmap(BitmapFactory.decodeFile(accountPath));
		} else {
			avatarBackground.setVisibility(View.GONE);
		}
		
		String path = UserSession.getInstance().userInfo != null ? UserSession.getInstance().userInfo.getImagepath() : null;
		if(!TextUtils.isEmpty(path)){
			avatarBackground.setVisibility(View.VISIBLE);
		}else if (TextUtils.isEmpty(accountPath)){
			avatarBackground.setVisibility(View.GONE);
		}
		
	}

	public void loadUserInfo() {
		startLoadingAnimation();
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			requestTags.add("get_user_info");
			// The listener is set before the request so the reply reaches this activity's
			// response().
			MemberRequest.setListener(this);
			MemberRequest.getMemberById(params, "get_user_info");
		}
	}

	@Override
	public void initViews() {

	}

	@Override
	public void response(ResponseData redata) {
		hideLoading();
		// Replies with an empty errorMessage are ignored; both handled tags carry JSON in
		// errorMessage whose "msg" field is the user object.
		if (TextUtils.isEmpty(redata.errorMessage)) {
			return;
		}
		if ("get_user_info".equals(redata.message)) {
			UserSession.getInstance().userInfo = JsonUtils.fromJson(JsonUtils
					.getJsonString(redata.errorMessage, "msg"),
					UserInfoBean.class);
			clearCache();
			if (UserSession.getInstance().userInfo != null) {
				nickNameInput.setText(UserSession.getInstance().userInfo
						.getNick_name());
				// Sex "1" checks male and "0" checks female; any other value leaves the radios
				// unchanged.
				if (UserSession.getInstance().userInfo.getSex().equals("1")) {
					maleButton.setChecked(true);
				} else if (UserSession.getInstance().userInfo.getSex().equals(
						"0")) {
					femaleButton.setChecked(true);
				}
				String avatarUrl = UserSession.getInstance().userInfo
						.getImagepath();
				// A remote avatar URL is loaded asynchronously with displayOptions and shows the
				// ring; with no URL, the ring is hidden.
				if (!TextUtils.isEmpty(avatarUrl)) {
					ImageLoader.getInstance().displayImage(avatarUrl,
							avatarView, displayOptions,
							new ImageGridAdapter.ImageLoadListener());
					avatarBackground.setVisibility(View.VISIBLE);
				} else {
					avatarBackground.setVisibility(View.GONE);
				}
			}
		}
		// A successful modify replaces the session user, shows a toast and closes the screen.
		if ("modify_user_info".equals(redata.message)) {
			UserSession.getInstance().userInfo = JsonUtils.fromJson(JsonUtils
					.getJsonString(redata.errorMessage, "msg"),
					UserInfoBean.class);
			clearCache();
			System.out.println(UserSession.getInstance().userInfo);
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		updateSex(group);
	}

	private void updateSex(RadioGroup group) {
		RadioButton button = (RadioButton) findViewById(group
				.getCheckedRadioButtonId());
		// Male is encoded as "1" and anything else as "0", the same coding that response() reads
		// back.
		sex = button == maleButton ? "1" : "0";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back_update:
			finish();
			break;
		case R.id.iv_avatar_update:
		case R.id.tv_avatar_update:
			startActivity(new Intent(this, ShowAlbumPicsActivity.class));
			break;
		case R.id.bt_save_update:
			nickName = nickNameInput.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no local image path there is nothing to upload, so the save goes through the
			// text-only request.
			if (TextUtils.isEmpty(UserSession.getInstance().account)) {
				avatarChanged = false;
			}
			if (!avatarChanged) {
				saveUserInfo();
			} else if (avatarChanged) {
				uploadAvatar();
			}
			break;
		case R.id.bt_login_out_update:
			// Shows the logout confirm dialog; its left button cancels and its right button logs
			// out.
			showTooltipById(logoutDialogView.getId());
			break;
		case R.id.bt_left_dialog:
			hideTooltip();
			break;
		case R.id.bt_right_dialog:
			hideTooltip();
			// Clears the session and then closes this screen.
			UserSession.getInstance().logout();
			activity.finish();
			break;
		default:
			break;
		}
	}

	public void saveUserInfo() {
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
		} else {
			startLoadingAnimation();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			params.put("sex", sex);
			params.put("nick_name", nickName);
			requestTags.add("modify_user_info");
			MemberUpdateRequest.setListener(this);
			MemberUpdateRequest.updateMemberById(params, "modify_user_info");
		}
	}

	public void uploadAvatar() {
		startLoadingAnimation();
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
		} else {
			// Multipart fields: memberId, the image file at UserSession.account under "filename",
			// nickname and sex; the request is posted to AppConfig.getUploadUrl with the value
			// 1000.
			RequestMap requestParams = new RequestMap();
			File avatarFile = new File(UserSession.getInstance().account);
			requestParams.put("memberId", getUserInfo().getMember_id());
			requestParams.put("filename", avatarFile);
			requestParams.put("nickname", nickName);
			requestParams.put("sex", sex);
			uploadTask = RequestManager.getInstance().post(
					AppConfig.getUploadUrl(),
					requestParams, uploadListener, 1000);
		}
	}

	private LoadControler uploadTask = null;
	private RequestListener uploadListener = new RequestListener() {

		@Override
		public void onSuccess(String result, String requestUrl, int resultId) {
			hideLoading();
			// The server wraps its answer in "ro"; any flag other than 1 shows the failure toast
			// and leaves the screen open.
			String ro = JsonUtils.getJsonString(result, "ro");
			int flag = JsonUtils.getJsonInt(ro, "flag");
			if (flag != 1) {
				Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
				DebugLog.logError(TAG, "头像上传失败" + resultId + "，" + result);
				return;
			}
			DebugLog.logError(TAG, "更新成功" + resultId + "，" + result);
			Toast.makeText(activity, "头像上传成功", Toast.LENGTH_SHORT).show();
			String userInfo = JsonUtils.getJsonString(ro, "msg");
			if (!TextUtils.isEmpty(userInfo)) {
				UserSession.getInstance().userInfo = JsonUtils.fromJson(
						userInfo, UserInfoBean.class);
				clearCache();
				avatarChanged = false;
				UserSession.getInstance().userInfo.setImagepath("file://"
						+ UserSession.getInstance().account);
				activity.finish();
			}
		}

		@Override
		public void onError(String responseError, String requestUrl,
				int resultId) {
			DebugLog.logError(TAG, "上传失败：" + resultId + "，" + responseError);
			Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
			// On a transport error, only the loading view is closed; avatarChanged and account
			// stay set, so the user can press Save again.
			hideLoading();
		}

		@Override
		public void onRequest() {
			DebugLog.logError(TAG, "上传中...");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the local avatar path so a later visit does not treat an old pick as a new
		// avatar.
		UserSession.getInstance().account = null;
	}
}
