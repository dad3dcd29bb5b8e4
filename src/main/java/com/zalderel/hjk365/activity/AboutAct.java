/*
 * Runs the About screen. onCreate binds the views and makes itself the click listener for the back
 * button, the update, WeChat and hot line rows and both dialog buttons. It inflates the update
 * dialog view once, hands it to showTooltip, then shows the loading view and requests the about
 * info. Replies come back through response, which hides loading and then routes on
 * response.message, the same tag string added to requestTags before each request. The "about_info"
 * reply fills the text views. The "version_update" reply, requested when the update row is tapped,
 * either reports no new version or fills and shows the dialog, whose confirm button reads
 * versionUpdate.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.AboutUsApi;
import com.zalderel.hjk365.api.VersionApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.AboutInfoBean;
import com.zalderel.hjk365.bean.VersionUpdateBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.LinkedHashMap;

public class AboutAct extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds this instance; response uses it to show the update dialog by id.
	 */
	private AboutAct activity;

	/**
	 * 更新布局，微信号布局，热线号布局
	 */
	private LinearLayout updateLayout, wxLayout, hotLineLayout;
	/**
	 * 退出
	 */
	private ImageButton backButton;
	/**
	 * 热线号,微信号,版本号,名称,版权,简介,备案
	 */
	private TextView hotLineView, wxView, versionNameView, nameView, copyrightView, infoView, beianView;
	
	/**
	 * 更新进度和状态
	 */
	private LinearLayout progressLayout;
	
	/**
	 * 更新对话框的view
	 */
	private View updateDialogView;
	
	/**
	 * 更新的版本信息
	 */
	private VersionUpdateBean versionUpdate;
	
	/**
	 * 更新取消，确认按钮
	 */
	private Button cancelUpdateButton, confirmUpdateButton;
	
	/**
	 * 更新内容，标题
	 */
	private TextView updateContentView, updateTitleView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		activity = this;
		progressLayout = (LinearLayout) findViewById(R.id.inc_progress_layout);
		updateLayout = (LinearLayout) findViewById(R.id.bt_update_about);
		wxLayout = (LinearLayout) findViewById(R.id.ll_wx_about);
		hotLineLayout = (LinearLayout) findViewById(R.id.ll_hot_line);
		backButton = (ImageButton) findViewById(R.id.ib_back_about);
		versionNameView = (TextView) findViewById(R.id.tv_version_name_about);
		hotLineView = (TextView) findViewById(R.id.tv_hot_line);
		wxView = (TextView) findViewById(R.id.tv_wx_about);
		nameView = (TextView) findViewById(R.id.tv_name);
		copyrightView = (TextView) findViewById(R.id.tv_copyright_about);
		infoView = (TextView) findViewById(R.id.tv_info);
		beianView = (TextView) findViewById(R.id.tv_beian_about);
		updateLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		hotLineLayout.setOnClickListener(this);
		// The dialog view is inflated once here and reused for every later check, so its title and
		// content views are simply overwritten each time an update is found.
		updateDialogView = View.inflate(this, R.layout.alert_update, null);
		cancelUpdateButton = (Button) updateDialogView.findViewById(R.id.bt_cancel_update);
		confirmUpdateButton = (Button) updateDialogView.findViewById(R.id.bt_confirm_update);
		updateContentView = (TextView) updateDialogView.findViewById(R.id.tv_content_update);
		updateTitleView = (TextView) updateDialogView.findViewById(R.id.tv_title);
		cancelUpdateButton.setOnClickListener(this);
		confirmUpdateButton.setOnClickListener(this);
		showTooltip(updateDialogView);
	
		// 显示进度加载窗口
		showLoading(true);
		// 载入客服基本信息
		loadAboutInfo();
		// 显示当前版本号
		versionNameView.setText(CommonUtils.getVersionName(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void initViews() {
	}

	@Override
	public void response(ResponseData response) {
		// Loading is hidden on every reply, whatever its tag or code, before the tag is matched.
		hideLoading();
		// 取关于我们数据
		if ("about_info".equals(response.message)) {
			// Only code 0 with non-null data fills the views; otherwise they keep whatever text
			// they had.
			if (response.code == 0) {
				AboutInfoBean abouInfo = (AboutInfoBean) response.data;
				if (abouInfo != null) {
					nameView.setText(abouInfo.getName());
					hotLineView.setText(abouInfo.getKf_tel());
					wxView.setText(abouInfo.getWeixin());
					copyrightView.setText(abouInfo.getCopyright());
					infoView.setText(abouInfo.getInfo());
					beianView.setText(abouInfo.getBeian());
				}
			}
			// 检查更新
		} else if ("version_update".equals(response.message)) {
			// The version result is read as JSON from errorMessage rather than from data: flag 1
			// means a newer version exists, and any other flag value hides the progress and shows
			// the no-new-version message.
			if(!TextUtils.isEmpty(response.errorMessage)) {
				if(!(JsonUtils.getJsonInt(response.errorMessage, "flag") == 1)) {
					progressLayout.setVisibility(View.GONE);
					showMessage("没有发现新版本");
				} else {
					// 封装更新信息
					String jsonString = JsonUtils.getJsonString(response.errorMessage, "msg");
					progressLayout.setVisibility(View.GONE);
					// An empty "msg" or the literal string "null" skips the dialog.
					if (!TextUtils.isEmpty(jsonString) && !TextUtils.equals(jsonString, "null")) {
						versionUpdate = (VersionUpdateBean) JsonUtils.fromJson(jsonString, VersionUpdateBean.class);
						// The server message uses ";" between items, and they are rejoined with
						// newlines and none after the last, so "Fix A;Fix B" becomes the two lines
						// "Fix A" and "Fix B".
						String[] tips = versionUpdate.getMessage().split(";");
						StringBuffer content = new StringBuffer();
						for(int i = 0; i < tips.length; i++) {
							content.append(tips[i]);
							if(i < tips.length - 1) {
								content.append("\n");
							}
						}
						updateContentView.setText(content.toString());
						updateTitleView.setText("发现新版本（V" + versionUpdate.getVersionName() + "）");
						// Uses the id of the view that onCreate passed to showTooltip.
						activity.showTooltipById(updateDialogView.getId());
					}
				}
			}
			
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_back_about:
			finish();
			break;
		
		case R.id.ll_hot_line:
			String phone = hotLineView.getText().toString().trim();
			if(!TextUtils.isEmpty(phone)) {
				// Hyphens are removed before building the tel: URI, so "12-34" dials "1234";
				// ACTION_DIAL only opens the dialer with the number filled in.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replaceAll("-", "")));
				startActivity(intent);
			}
			
			break;
			
		case R.id.ll_wx_about:
				// Copies the shown WeChat id only when the view has text.
				if(!TextUtils.isEmpty(wxView.getText())) {
					// 复制到剪切版
					CommonUtils.copyToClipboard(wxView.getText().toString(), this);
				}
			
			break;
			
		// 检查更新
		case R.id.bt_update_about:
			// Progress is shown here and hidden in response on both flag branches.
			progressLayout.setVisibility(View.VISIBLE);
			// 网络请求检查更新
			requestVersionUpdate();
			
			break;
			
		case R.id.bt_cancel_update:
			hideTooltip();
			break;
			
		case R.id.bt_confirm_update:
			// versionUpdate comes from the last version reply that carried a usable "msg"; an
			// empty url opens nothing.
			String url = versionUpdate.getUrl();
			if(!TextUtils.isEmpty(url)) {
				Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(updateIntent);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 请求服务器关于我们的信息
	 */
	private void loadAboutInfo() {
		startLoadingAnimation();
		// The tag added to requestTags and passed to the API must match the string response
		// compares against response.message.
		requestTags.add("about_info");
		AboutUsApi.fetchAboutUs(null, "about_info");
	}

	/**
	 * 网络请求检查更新
	 */
	public void requestVersionUpdate() {
		// LinkedHashMap keeps the parameters in insertion order; the version code becomes a string
		// by concatenation with an empty string.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("versionCode", "" + CommonUtils.getVersionCode(this));
		params.put("system", "Android");
		params.put("packagepr", "com.zalderel.hjk365");
		params.put("versionName", CommonUtils.getVersionName(this));
		requestTags.add("version_update");
		VersionApi.checkVersion(params, "version_update");
	}
}
