/*
 * Provides a base activity that shares a goods item to WeChat friends, WeChat Moments, QQ or Sina
 * Weibo through the Umeng social service. onCreate gets the service and registers the WeChat and
 * QQ platform handlers. A subclass calls setShareInfo with a goods bean to fill the shared text,
 * link and image, then calls showShareDialog to inflate the share panel and hand it to
 * showTooltip. Each platform button hides the panel, checks the network, builds that platform's
 * content from the three shared fields and posts it. setShareInfo must run before a platform
 * button is clicked, or those fields are still null.
 */
package com.zalderel.hjk365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsDetailBean;
import com.zalderel.hjk365.bean.GoodsDetailImagesBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.NetworkUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class ShareAct extends BaseActivity implements View.OnClickListener {
	protected View shareView;
	private ImageButton friendsButton;
	private ImageButton weixinButton;
	private ImageButton qqButton;
	private ImageButton weiboButton;
	private Button btnCancelShare;
	protected UMSocialService umSocialService;
	/**
	 * Holds this activity as the context for postShare and for the WeChat handlers built in
	 * initShareSdk.
	 */
	protected Activity shareActivity;

	/**
	 * These three fields are filled by setShareInfo and read by every share branch of onClick.
	 */
	private String shareText;
	private String shareUrl;
	private UMImage shareImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// shareActivity is assigned before initShareSdk runs, because the WeChat handlers are
		// built with it.
		umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		shareActivity = this;
		initShareSdk();
	}

	@Override
	public void initViews() {
	}

	/**
	 * Inflates a new panel on each call and rebinds all five listeners, so the button fields
	 * always point at the latest panel.
	 */
	protected void showShareDialog() {
		shareView = LayoutInflater.from(this).inflate(
				R.layout.alert_share, null);
		btnCancelShare = (Button) shareView
				.findViewById(R.id.bt_cancel_share);
		friendsButton = (ImageButton) shareView
				.findViewById(R.id.ib_friends_share);
		weixinButton = (ImageButton) shareView
				.findViewById(R.id.ib_weixin_share);
		qqButton = (ImageButton) shareView.findViewById(R.id.ib_qq_share);
		weiboButton = (ImageButton) shareView
				.findViewById(R.id.ib_weibo_share);

		weixinButton.setOnClickListener(this);
		friendsButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		btnCancelShare.setOnClickListener(this);

		// The base class shows the panel, and each branch of onClick dismisses it with
		// hideTooltip.
		showTooltip(shareView);
	}

	@Override
	public void response(ResponseData data) {

	}

	@Override
	public void onClick(View v) {
		// Every branch hides the panel first, so it closes even when the network check fails and
		// nothing is posted.
		switch (v.getId()) {
		case R.id.ib_friends_share:
			hideTooltip();
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this,
						"网络不给力",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 设置微信朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			// The shared text is the body and the fixed AppConfig.SHARE_TEXT is the title; the
			// same pattern is used for each platform.
			circleMedia.setShareContent(shareText);
			circleMedia.setTitle(AppConfig.SHARE_TEXT);
			circleMedia.setTargetUrl(shareUrl);
			circleMedia.setShareImage(shareImage);
			// setShareMedia must come before postShare, because postShare sends whatever media was
			// set last.
			umSocialService.setShareMedia(circleMedia);
			// 执行图文分享
			umSocialService.postShare(shareActivity, SHARE_MEDIA.WEIXIN_CIRCLE, null);
			break;
		case R.id.ib_weixin_share:
			hideTooltip();
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this,
						"网络不给力",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 设置微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 设置分享文字
			weixinContent.setShareContent(shareText);
			weixinContent.setTitle(AppConfig.SHARE_TEXT);
			weixinContent.setTargetUrl(shareUrl);
			// 设置分享图片
			weixinContent.setShareImage(shareImage);
			// 设置分享到微信好友内容
			umSocialService.setShareMedia(weixinContent);
			// 执行图文分享
			umSocialService.postShare(shareActivity, SHARE_MEDIA.WEIXIN, null);
			break;
		case R.id.ib_qq_share:
			// 设置qq分享内容
			hideTooltip();
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this,
						"网络不给力",
						Toast.LENGTH_SHORT).show();
				return;
			}
			QQShareContent qqShareContent = new QQShareContent();
			// QQ content appends the link to the text. For example, the name "Tea" and the link U
			// become the body "Tea U".
			qqShareContent.setShareContent(shareText + " " + shareUrl);
			qqShareContent.setShareImage(shareImage);
			qqShareContent.setTitle(AppConfig.SHARE_TEXT);
			qqShareContent.setTargetUrl(shareUrl);
			umSocialService.setShareMedia(qqShareContent);
			// 执行图文分享
			umSocialService.postShare(shareActivity, SHARE_MEDIA.QQ, null);
			break;
		case R.id.ib_weibo_share:
			// 设置新浪微博分享内容
			hideTooltip();
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this,
						"网络不给力",
						Toast.LENGTH_SHORT).show();
				return;
			}
			SinaShareContent sinaContent = new SinaShareContent();
			sinaContent.setShareContent(shareText);
			// 设置分享图片
			sinaContent.setShareImage(shareImage);
			sinaContent.setTitle(AppConfig.SHARE_TEXT);
			sinaContent.setTargetUrl(shareUrl);
			// 设置新浪微博的分享内容
			umSocialService.setShareMedia(sinaContent);
			// 执行图文分享
			umSocialService.postShare(shareActivity, SHARE_MEDIA.SINA, null);
			break;
		case R.id.bt_cancel_share:
			hideTooltip();
			break;
		}
	}

	/**
	 * Only the first image's s_url is used. With a null or empty image list, the UMImage is built
	 * with a null URL.
	 */
	public void setShareInfo(GoodsDetailBean mGoodsBean) {
		ArrayList<GoodsDetailImagesBean> goodsImgs = mGoodsBean.getListImage();
		String shareImageUrl = null;
		if (goodsImgs != null && goodsImgs.size() > 0) {
			shareImageUrl = goodsImgs.get(0).getS_url();
		}
		shareText = mGoodsBean.getName();
		shareUrl = mGoodsBean.getWaphttp();
		// 若wap页分享URL为空，分享网站首页
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = AppConfig.SITE_URL;
		}
		// The image also carries the title and link, so platforms that share through the image
		// still get both.
		shareImage = new UMImage(this, shareImageUrl);
		shareImage.setTitle(shareText);
		shareImage.setTargetUrl(shareUrl);
	}

	/**
	 * Registers two WeChat handlers with the same credentials: one for friends and one switched to
	 * Moments. The QQ handler uses this activity as its context.
	 */
	private void initShareSdk() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(
				shareActivity, AppConfig.wechatAppId, AppConfig.wechatAppSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(
				shareActivity, AppConfig.wechatAppId, AppConfig.wechatAppSecret);
		// This flag is what turns the second handler into the WEIXIN_CIRCLE target, separate from
		// the plain WEIXIN one.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				AppConfig.qqAppId, AppConfig.qqAppKey);
		qqSsoHandler.addToSocialSDK();
	}

}
