/*
 * Shows an order confirmation screen built from the cart data in the launching Intent, and lets
 * the user choose an address, coupon, payment method and invoice before placing the order.
 * onCreate first binds views and listeners in initViews2, then initIntentData fills in the
 * address, coupons, goods and amounts from the extras. Coupon add, use and cancel calls and order
 * submission go out through OrderApi under a string tag that is also added to requestTags, and
 * response() routes each reply by matching result.message against that tag. The chosen address is
 * kept in UserSession's token plus the two static strings; refreshAddress reads them on every
 * resume, and onDestroy clears the token.
 */
package com.zalderel.hjk365.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.api.OrderApi;
import com.zalderel.hjk365.bean.AmountBean;
import com.zalderel.hjk365.bean.CouponBean;
import com.zalderel.hjk365.bean.OrderAddressBean;
import com.zalderel.hjk365.bean.OrderBean;
import com.zalderel.hjk365.bean.ShoppingCarBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.zalderel.hjk365.util.PayUtils;
import com.zalderel.hjk365.widget.AdvancedScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("ClickableViewAccessibility")
public class ConfirmOrderAct extends BaseActivity implements OnClickListener {

	private ImageView back_iv;// 返回键

	private RelativeLayout root_confirm_order;
	private FrameLayout tab_confirm_order;
	// 地址容器布局
	private LinearLayout ll_order_address;
	// 收件人
	private TextView tv_order_user;
	// 地址
	private TextView tv_order_address;
	// 优惠券容器布局
	private LinearLayout ll_coupon, ll_coupon_content, ll_coupon_list,
			ll_coupon_zero;
	// 输入优惠券
	private EditText et_add_coupon_code;
	// 添加优惠券按钮
	private LinearLayout btn_add;
	private TextView tv_add;
	// 优惠券数量
	private TextView tv_coupon, tv_coupon_money;
	// 商品数量
	private TextView tv_order_goods_count;
	// 订单商品
	private LinearLayout ly_order_goods;
	// 商品总额
	private TextView tv_goods_money;
	// 优惠金额
	private TextView tv_preferential_money;
	// 运费
	private TextView tv_order_freight;
	// 应付总额
	private TextView tv_payable_money;
	// 是否需要发票
	private CheckBox cb_select_voucher;
	private LinearLayout ll_select_checkbox;
	// 发票容器布局
	private LinearLayout ly_order_voucher_content;

	private LinearLayout et_invoice_content;
	// 用户发票、公司发票单选
	private ImageButton ib_voucher_user, ib_voucher_company;
	private LinearLayout ll_voucher_user, ll_voucher_company;
	// 配送及支付容器布局
	private LinearLayout ll_pay;
	// 支付方式
	private TextView tv_pay_type;
	// 支付方式容器布局
	private LinearLayout ll_pay_content;
	// 支付宝支付
	private LinearLayout ll_ali_pay;
	private ImageButton ib_ali_pay;
	// 货到付款
	private LinearLayout ll_cash_on_delivery;
	private ImageButton ib_cash_on_delivery;
	// 发票阴影布局
	private View v_voucher_shadow;
	// 输入公司名称
	private EditText et_username_invoice;
	// 订单总金额
	private TextView tv_order_total_amount;
	// 提交订单
	private Button tv_submit_order;

	private LinearLayout ly_content;

	private AdvancedScrollView sv_scroll;

	/**
	 * Coupons passed in the extras or added later through add_coupon; null when the extras had
	 * none and no coupon has been added yet.
	 */
	private ArrayList<CouponBean> coupons;
	// 控制优惠券内容容器隐藏显示
	private boolean isCouponHidden = true;
	// 选中的优惠券
	private CouponViewHolder selectCouponHolder;

	// 控制支付方式容器隐藏显示
	private boolean isPayContentHidden = false;
	// 是否需要发票
	private boolean isNeedVoucher = false;
	// 发票类型标识
	private String voucher_check = "personal";
	// 支付方式
	private String payType;

	/**
	 * Maps each payment key to its radio icon so selectedPayType can mark one as selected and
	 * clear the rest.
	 */
	private HashMap<String, ImageButton> payTypeList;
	/**
	 * Maps the same payment keys to the display names used in the pay-type label and in the
	 * success screen extra.
	 */
	private HashMap<String, String> payTypeName;

	private ArrayList<ShoppingCarBean> products;
	private AmountBean amount;

	// 静态变量
	public static String addressName;
	public static String addressDetail;

	/**
	 * Filled from a successful submit_order reply; the code only reads it when it holds exactly
	 * three entries, using index 0 as the order id and index 1 as the amount.
	 */
	private ArrayList<String> orderIds = new ArrayList<String>();

	/**
	 * Row currently being filled by showGoods; each group of four items goes into a new row, and
	 * later items are added to whatever row this holds.
	 */
	private LinearLayout goodsRow;
	/**
	 * Set by the global layout listener when the root view is more than 100 px shorter than the
	 * window; the scroll handlers act only while it is true.
	 */
	private boolean isKeyBoradOpen;
	/**
	 * Tracks tab_confirm_order visibility so each handler changes it only when the state actually
	 * differs.
	 */
	private boolean isBottomLayoutVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_main);
		initViews2();
		initIntentData();
	}

	/**
	 * The loading overlay started here is closed by hideLoading at the end of initIntentData, so
	 * the two must run in that order.
	 */
	private void initViews2() {

		showLoading(false);
		super.startLoadingAnimation();

		ly_content = (LinearLayout) findViewById(R.id.ly_content);

		// 返回键
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setVisibility(View.VISIBLE);
		back_iv.setOnClickListener(this);
		ImageView menuButton = (ImageView) findViewById(R.id.menu_btn);
		menuButton.setVisibility(View.GONE);
		ImageView ivTitle = (ImageView) findViewById(R.id.iv_head_title);
		ivTitle.setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("确认订单");

		sv_scroll = (AdvancedScrollView) findViewById(R.id.sv_scroll);

		// Bottom bar height in pixels, for example 150 at a density of 3; it is used as the
		// tolerance for "scrolled close to the end".
		final int mBottomBarHeight = CommonUtils.dpToPx(AppConfig.appContext, 50.0F);

		// While the keyboard is up, a finger lift after at least one move decides the bottom bar:
		// it is shown when the scroll ends within the bar height of the bottom, and hidden
		// otherwise. Returning false leaves normal scrolling intact.
		sv_scroll.setOnTouchListener(new View.OnTouchListener() {
			int intMove = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					intMove++;
				}
				if (event.getAction()== MotionEvent.ACTION_UP){


					if (intMove > 0&&isKeyBoradOpen) {
						// ly_content height minus the viewport height is the largest scrollY. For
						// example, with 2000 and 800 the maximum is 1200; a scrollY of 1100 plus a
						// 150 px bar gives 1250 > 1200, so the bar counts as near the bottom.
						if (sv_scroll.getScrollY() + mBottomBarHeight > ly_content.getHeight() - sv_scroll.getHeight()) {
							intMove = 0;
							if(!isBottomLayoutVisible ){
								tab_confirm_order.setVisibility(View.VISIBLE);
								isBottomLayoutVisible = true;
							}

						}else{
							if (isBottomLayoutVisible) {
								tab_confirm_order.setVisibility(View.GONE);
								isBottomLayoutVisible = false;
							}
						}
					}
				}
				return false;
			}
		});
		// Shows the bar again during a downward scroll that reaches the bottom zone while the
		// keyboard is open; this handler never hides it.
		sv_scroll.setOnScrollChangedListener(new AdvancedScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY) {
				if (oldY < y&&isKeyBoradOpen) {
					if (sv_scroll.getScrollY() + mBottomBarHeight > ly_content.getHeight() - sv_scroll.getHeight()) {
						if(!isBottomLayoutVisible ){
							tab_confirm_order.setVisibility(View.VISIBLE);
							isBottomLayoutVisible = true;
						}
					}
				}
			}
		});

		// 地址容器布局
		ll_order_address = (LinearLayout) findViewById(R.id.ll_order_address);
		ll_order_address.setOnClickListener(this);
		// 收件人
		tv_order_user = (TextView) findViewById(R.id.tv_order_user);
		// 地址
		tv_order_address = (TextView) findViewById(R.id.tv_order_address);

		// 配送及支付容器布局
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_pay.setOnClickListener(this);
		// 支付方式
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		// 支付方式容器布局
		ll_pay_content = (LinearLayout) findViewById(R.id.ll_pay_content);
		// 支付宝支付
		ll_ali_pay = (LinearLayout) findViewById(R.id.ll_ali_pay);
		ll_ali_pay.setOnClickListener(this);
		// 货到付款
		ll_cash_on_delivery = (LinearLayout) findViewById(R.id.ll_cash_on_delivery);
		ll_cash_on_delivery.setOnClickListener(this);
		// 支付宝支付
		ib_ali_pay = (ImageButton) findViewById(R.id.ib_ali_pay);
		ib_ali_pay.setOnClickListener(this);
		// 货到付款
		ib_cash_on_delivery = (ImageButton) findViewById(R.id.ib_cash_on_delivery);
		ib_cash_on_delivery.setOnClickListener(this);

		// 添加支付位置
		payTypeList = new HashMap<String, ImageButton>();
		payTypeList.put("alipay", ib_ali_pay);
		payTypeList.put("offline", ib_cash_on_delivery);
		// 支付方式名称
		payTypeName = new HashMap<String, String>();
		payTypeName.put("alipay", getResources()
				.getString(R.string.order_pay_ali));
		payTypeName.put("offline", getResources().getString(
				R.string.order_cash_on_delivery));

		// 优惠券容器布局
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		ll_coupon.setOnClickListener(this);
		// 优惠券内容布局
		ll_coupon_content = (LinearLayout) findViewById(R.id.ll_coupon_content);
		// 优惠券列表容器布局
		ll_coupon_list = (LinearLayout) findViewById(R.id.ll_coupon_list);
		// 没有优惠券提示布局
		ll_coupon_zero = (LinearLayout) findViewById(R.id.ll_coupon_zero);
		// 输入优惠券
		et_add_coupon_code = (EditText) findViewById(R.id.et_add_coupon_code);
		// 添加优惠券按钮
		btn_add = (LinearLayout) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		// 优惠券数量
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		// 优惠券金额
		tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);

		// 商品数量
		tv_order_goods_count = (TextView) findViewById(R.id.tv_order_goods_count);
		// 订单商品
		ly_order_goods = (LinearLayout) findViewById(R.id.ly_order_goods);
		// 商品总额
		tv_goods_money = (TextView) findViewById(R.id.tv_goods_money);
		// 优惠金额
		tv_preferential_money = (TextView) findViewById(R.id.tv_preferential_money);
		// 运费
		tv_order_freight = (TextView) findViewById(R.id.tv_order_freight);
		// 应付总额
		tv_payable_money = (TextView) findViewById(R.id.tv_payable_money);

		// 是否需要发票
		cb_select_voucher = (CheckBox) findViewById(R.id.cb_select_voucher);
		cb_select_voucher.setOnCheckedChangeListener(checkedChangeListener);
		ll_select_checkbox = (LinearLayout) findViewById(R.id.ll_select_checkbox);
		ll_select_checkbox.setOnClickListener(this);
		// 发票容器布局
		ly_order_voucher_content = (LinearLayout) findViewById(R.id.ly_order_voucher_content);
		// 个人、公司发票单选
		ib_voucher_user = (ImageButton) findViewById(R.id.ib_voucher_user);
		ib_voucher_user.setOnClickListener(this);
		ib_voucher_company = (ImageButton) findViewById(R.id.ib_voucher_company);
		ib_voucher_company.setOnClickListener(this);

		// 用户发票容器布局
		ll_voucher_user = (LinearLayout) findViewById(R.id.ll_voucher_user);
		ll_voucher_user.setOnClickListener(this);
		// 公司发票容器布局
		ll_voucher_company = (LinearLayout) findViewById(R.id.ll_voucher_company);
		ll_voucher_company.setOnClickListener(this);
		// 阴影布局
		v_voucher_shadow = findViewById(R.id.v_voucher_shadow);
		// 输入公司名称
		et_username_invoice = (EditText) findViewById(R.id.et_username_invoice);

		et_invoice_content = (LinearLayout) findViewById(R.id.et_invoice_content);

		// 订单总金额
		tv_order_total_amount = (TextView) findViewById(R.id.tv_order_total_amount);
		// 提交订单

		tv_submit_order = (Button) findViewById(R.id.tv_submit_order);
		tv_submit_order.setOnClickListener(this);

		root_confirm_order = (RelativeLayout) findViewById(R.id.root_confirm_order);
		tab_confirm_order = (FrameLayout) findViewById(R.id.tab_confirm_order);


		// Runs on every layout pass. The difference between the window height and the root layout
		// height is the space taken by the soft keyboard, so the bottom tab is hidden while it
		// exceeds 100 px and restored once it drops back.
		root_confirm_order.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				int heightDiff = root_confirm_order.getRootView().getHeight() - root_confirm_order.getHeight();
				if (heightDiff > 100) {
				/** 如果软件盘的高度>100 说明软键盘弹出了**/
					if(!isKeyBoradOpen){
						tab_confirm_order.setVisibility(View.GONE);
						isKeyBoradOpen = true;
						DebugLog.logError("ConfirmOrderAct","GONE----");
					}
				} else {
				/** 高度小于100说明软键盘没有弹出 或者关闭 **/
					if(isKeyBoradOpen){
						DebugLog.logError("ConfirmOrderAct","VISIBLE----");

						tab_confirm_order.setVisibility(View.VISIBLE);
						isKeyBoradOpen = false;
					}
				}

			}
		});
	}

	/**
	 * Expects the extras "products", "amount", "address" and "coupons" as Serializable values; any
	 * of them may be missing, and each part of the UI is filled only for values that are present.
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle b = intent.getExtras();
			if (b != null) {
				@SuppressWarnings("unchecked")
				ArrayList<ShoppingCarBean> products = (ArrayList<ShoppingCarBean>) b
						.getSerializable("products");
				this.products = products;

				amount = (AmountBean) b.getSerializable("amount");

				// 收货地址
				OrderAddressBean address = (OrderAddressBean) b
						.getSerializable("address");
				@SuppressWarnings("unchecked")
				ArrayList<CouponBean> coupons = (ArrayList<CouponBean>) b
						.getSerializable("coupons");
				this.coupons = coupons;

				if (null != address) {
					// The address id is stored as the session token, and that token is what
					// onClick checks and submitOrder sends as addr_id.
					UserSession.getInstance().token = address.getAddr_id();
					addressName = address.getName() + " " + address.getMobile();
					addressDetail = address.getAddr();
				}
				// Runs whether or not an address arrived, so a null token shows the placeholder
				// prompt.
				refreshAddress();

				// 显示优惠券
				if (null != coupons) {
					showCoupons();
				} else {
					tv_coupon.setText("0张可用");
				}

				// 设置商品列表
				if (null != products) {
					showGoods(products);
				}

				// 显示订单金额
				if (null != amount) {
					tv_goods_money.setText("￥" + amount.getCost_item());
					tv_preferential_money.setText("￥" + amount.getPmt_order());
					tv_order_freight.setText("￥" + amount.getCost_freight());
					tv_payable_money.setText("￥" + amount.getTotal_amount());
					tv_order_total_amount
							.setText("￥" + amount.getTotal_amount());
				}

			}
		}

		hideLoading();
	}

	/**
	 * 显示可用优惠券数量
	 */
	private void showCoupons() {

		// A non-empty list shows its count and "not used"; each coupon also gets a row in
		// ll_coupon_list.
		int stub_vouchers = coupons.size();

		if (stub_vouchers > 0) {
			tv_coupon.setText(stub_vouchers + "张可用");
			tv_coupon_money.setText("未使用");
		} else {
			tv_coupon.setText("0张可用");
		}

		for (int i = 0; i < stub_vouchers; i++) {
			CouponBean bean = coupons.get(i);
			addCouponView(bean);
		}
	}

	/**
	 * 创建优惠券View
	 *
	 * @param bean
	 */
	private void addCouponView(CouponBean bean) {

		// The holder is stored as the tag of the check image, and the coupon code as the tag of
		// the row layout, so the click handler can recover both from the clicked view alone.
		CouponViewHolder couponHolder = new CouponViewHolder();
		View couponView = View.inflate(ConfirmOrderAct.this,
				R.layout.confirm_order_coupon_item, null);
		couponHolder.bindViews(couponView);

		// Only the string "1" shows the icon; any other value, null included, leaves it at its
		// layout default.
		if ("1".equals(bean.getApp_only())) {
			couponHolder.appIcon.setVisibility(View.VISIBLE);
		}

		couponHolder.moneyText.setText(bean.getCpns_price());
		couponHolder.conditionText.setText("使用条件： " + bean.getCpns_use_rule());
		couponHolder.dateText.setText("有效时间： " + bean.getTo_time());
		couponHolder.couponLayout.setTag(bean.getMemc_code());

		couponHolder.couponCode = bean.getMemc_code();

		couponHolder.couponCheck.setTag(couponHolder);

		// Tapping with nothing selected applies this coupon. Tapping the coupon already held
		// cancels it and clears the selection. Tapping a different one unmarks the held coupon,
		// marks this one, applies it and makes it the selection.
		couponHolder.couponLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到当前选中的优惠券
				ImageView selectImage = (ImageView) v
						.findViewById(R.id.ib_coupon);
				CouponViewHolder couponHolder = (CouponViewHolder) selectImage
						.getTag();

				String coupon_code = v.getTag().toString();
				if (null == selectCouponHolder) {
					// 没有其他选中的优惠券
					couponHolder.couponCheck
							.setBackgroundResource(R.drawable.icon_order_coupon_yes);
					// 将当前选中的优惠券使用
					useCoupon(coupon_code);
					selectCouponHolder = couponHolder;
				} else {
					selectCouponHolder.couponCheck
							.setBackgroundResource(R.drawable.icon_order_coupon_no);
					CouponViewHolder selectImage2 = selectCouponHolder;
					String select_coupon_code = selectImage2.couponCode;

					if (coupon_code == select_coupon_code) {
						// 取消选中的优惠券，坐标对应的优惠券和原来选中的优惠券一样
						// 将当前选中的优惠券取消使用
						cancelCoupon(coupon_code);
						selectCouponHolder = null;
					} else {
						// 坐标对应的优惠券选中
						couponHolder.couponCheck
								.setBackgroundResource(R.drawable.icon_order_coupon_yes);
						// 将当前选中的优惠券使用
						useCoupon(coupon_code);
						selectCouponHolder = couponHolder;
					}
				}
			}
		});
		// Rows are appended in call order, so coupons added later through add_coupon appear after
		// those passed in the extras.
		ll_coupon_list.addView(couponView);
	}

	/**
	 * 显示商品
	 *
	 * @param products
	 */

	@SuppressWarnings("deprecation")
	private void showGoods(ArrayList<ShoppingCarBean> products) {

		// An empty list adds nothing and leaves tv_order_goods_count untouched.
		int products_size = products.size();

		if (products_size > 0) {
			int count = 0;

			int i = 0, j = 1;
			// Image side length: screen width minus an 18 dp inset and 80 px, split into four. For
			// example 1080 − 54 − 80 = 946 at density 3, giving 236 px.
			int weight = (CommonUtils.getScreenWidth(ConfirmOrderAct.this) - CommonUtils
					.dpToPx(ConfirmOrderAct.this, 18.0F) - 80) / 4;
			// Number of rows, for example ceil(6 / 4) = 2.
			int maxStubCount = (int) Math.ceil(products_size / 4d);

			for (i = 0; i < products_size; i++) {

				// True for i = 0, 4, 8…, since j advances after each new row. With six items the
				// first row (j = 1 ≠ 2) is centered and the second, last row is left-aligned.
				if (i == j * 4 - 4) {
					// 每四个商品新建一行
					LayoutParams llParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					goodsRow = new LinearLayout(ConfirmOrderAct.this);
					goodsRow.setLayoutParams(llParams);
					if (maxStubCount == j) {
						goodsRow.setGravity(Gravity.LEFT);
					} else {
						goodsRow.setGravity(Gravity.CENTER);
					}
					// 整列
					goodsRow.setOrientation(LinearLayout.HORIZONTAL);
					ly_order_goods.addView(goodsRow);
					j++;
				}

				// 添加商品
				View itemView = View.inflate(ConfirmOrderAct.this,
						R.layout.order_goods_item, null);
				// 商品图片
				ImageView ivGoodsImgUrl = (ImageView) itemView
						.findViewById(R.id.iv_confirm_order_goods);
				LinearLayout imageBorder = (LinearLayout) itemView
						.findViewById(R.id.ly_image_border);
				ShoppingCarBean bean = products.get(i);

				String itemImgUrl = "";
				// A null URL becomes an empty string, so the loader falls back to the default
				// image.
				if (bean.getM_url() == null) {
					itemImgUrl = "";
				} else {
					itemImgUrl = bean.getM_url();
				}

				ImageLoader.getInstance()
						.displayImage(
								itemImgUrl,
								ivGoodsImgUrl,
								ImageOptions.withDefaultImage(R.drawable.default_image_140),
								FadeInImageListener.INSTANCE);

				// 统计商品数量
				if (!bean.isGift()) {
					// 不是赠品
					count = count + Integer.parseInt(bean.getQuantity());
				}

				LayoutParams params = (LinearLayout.LayoutParams) ivGoodsImgUrl
						.getLayoutParams();
				params.width = weight;
				params.height = weight;
				ivGoodsImgUrl.setLayoutParams(params);

				LayoutParams border_params = (LinearLayout.LayoutParams) imageBorder
						.getLayoutParams();
				border_params.setMargins(10, 10, 10, 10);
				imageBorder.setLayoutParams(border_params);

				goodsRow.addView(itemView);

				// With exactly one product, its name is placed beside the image, limited to two
				// lines and ending in an ellipsis.
				if (products_size == 1) {
					LayoutParams nameParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					nameParams.gravity= Gravity.CENTER;
					nameParams.leftMargin = 5;

					TextView txtName = new TextView(ConfirmOrderAct.this);
					txtName.setLayoutParams(nameParams);
					txtName.setTextColor(getResources().getColor(R.color.c_2f2f2f));
					txtName.setTextSize(13);
					// 最多显示两行
					txtName.setMaxLines(2);
					// 溢出时显示省略号
					txtName.setEllipsize(TruncateAt.END);

					txtName.setText(bean.getName());
					goodsRow.addView(txtName);

				}

			}

			tv_order_goods_count.setText(count + "");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_iv:
			ConfirmOrderAct.this.finish();
			break;
		case R.id.ll_coupon:
			// 优惠券
			toggleCoupon(isCouponHidden);
			break;
		case R.id.ll_order_address:
			// 地址
			Intent intent = new Intent();
			intent.setClass(ConfirmOrderAct.this, AddressAct.class);
			// The flag tells AddressAct which screen opened it; the result comes back only through
			// the session token and static fields, which onResume reads.
			intent.putExtra("activityFlag", "ConfirmOrderAct");
			startActivity(intent);
			break;
		case R.id.ll_pay:
			// 支付方式
			togglePayTypes(isPayContentHidden);
			break;
		case R.id.ll_ali_pay:
		case R.id.ib_ali_pay:
			// 支付宝支付
			selectedPayType("alipay");
			break;
		case R.id.ll_cash_on_delivery:
		case R.id.ib_cash_on_delivery:
			// 货到付款
			selectedPayType("offline");
			break;
		case R.id.btn_add:
		case R.id.tv_add:
			// 添加优惠券
			if (TextUtils.isEmpty(et_add_coupon_code.getText())) {
				showMessage("请输入优惠券号码");
			} else {
				// 添加优惠券
				addCoupon(et_add_coupon_code.getText().toString());

			}
			break;
		case R.id.ll_select_checkbox:
			// 是否需要发票
			toggleVoucher(!isNeedVoucher);
			break;
		case R.id.ll_voucher_user:
		case R.id.ib_voucher_user:
			// 用户发票
			selectUserInvoice();
			break;
		case R.id.ll_voucher_company:
		case R.id.ib_voucher_company:
			selectCompanyInvoice();
			break;
		case R.id.tv_submit_order:
		{
			// Checks run in order (address, then payment, then company header when an invoice is
			// wanted), and the first failure shows its message and stops.
			if (null == UserSession.getInstance().token ) {
				showMessage("请填写收件人信息！");
			} else if (null == payType) {
				showMessage("请选择支付方式！");
			} else {
				if (isNeedVoucher ) {
					if("company".equals(voucher_check)
							&& TextUtils.isEmpty(et_username_invoice.getText().toString().trim())){
						showMessage("公司类型发票需要填写抬头！");
					} else {
						submitOrder();
					}
				} else {
					submitOrder();
				}

			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换支付方式容器
	 *
	 * @param open
	 */
	private void togglePayTypes(boolean open) {
		// open shows the list and marks it not hidden; false hides it and marks it hidden.
		if (open) {
			ll_pay_content.setVisibility(View.VISIBLE);
			isPayContentHidden = false;
		} else {
			ll_pay_content.setVisibility(View.GONE);
			isPayContentHidden = true;
		}
	}

	/**
	 * 切换优惠券容器
	 *
	 * @param open
	 */
	private void toggleCoupon(boolean open) {

		if (open) {
			ll_coupon_content.setVisibility(View.VISIBLE);
			isCouponHidden = false;

			// The "no coupons" hint appears for both a null list and an empty one.
			if (null == coupons) {
				ll_coupon_zero.setVisibility(View.VISIBLE);
			} else if (coupons.size() == 0) {
				ll_coupon_zero.setVisibility(View.VISIBLE);
			} else {
				ll_coupon_zero.setVisibility(View.GONE);
			}
		} else {
			ll_coupon_content.setVisibility(View.GONE);
			isCouponHidden = true;
		}
	}

	/**
	 * 选定支付方式
	 *
	 * @param pay
	 */
	private void selectedPayType(String pay) {

		// Icons and label change only for a new choice, but the list always collapses, even when
		// the same option is tapped again.
		if (!pay.equals(payType)) {

			// The loop's ImageButton named payType shadows the field only inside the loop; the
			// assignment after the loop sets the String field.
			for (Entry<String, ImageButton> entry : payTypeList.entrySet()) {
				String key = entry.getKey().toString();
				ImageButton payType = entry.getValue();

				if (pay.equals(key)) {

					payType.setImageResource(R.drawable.icon_order_yes);
				} else {
					payType.setImageResource(R.drawable.icon_order_no);
				}
			}
			payType = pay;

			showPayType(payTypeName.get(pay));
		}
		togglePayTypes(false);
	}

	/**
	 * 显示支付方式
	 *
	 * @param selectedPayType
	 */
	private void showPayType(String selectedPayType) {
		// The method name is wrapped in a font tag and rendered through Html.fromHtml, so only
		// that part is colored.
		String payTypeText = "支付方式：<font color='#ec5043'>" + selectedPayType
				+ "</font>";
		tv_pay_type.setText(Html.fromHtml(payTypeText));
	}

	/**
	 * 公司类型发票选择
	 *
	 */
	private void selectCompanyInvoice() {

		// 公司发票
		if (!"company".equals(voucher_check)) {
			ib_voucher_user.setImageResource(R.drawable.icon_order_no);
			ib_voucher_company.setImageResource(R.drawable.icon_order_yes);
			// 显示发票填写布局
			et_invoice_content.setVisibility(View.VISIBLE);


			// The listener removes itself on its first call, so the scroll happens once, after the
			// newly shown header field has a measured height.
			et_invoice_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					et_invoice_content.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					int h = et_invoice_content.getMeasuredHeight();
					DebugLog.logInfo("ConfirmOrderAct", "高度＝" + h);
					scrollToBottom(h);
				}

			});

			voucher_check = "company";
		}

	}

	/**
	 * 用户发票选择
	 */
	private void selectUserInvoice() {

		// Hiding et_invoice_content does not clear et_username_invoice; submitOrder ignores it
		// unless the type is "company".
		if (!"personal".equals(voucher_check)) {
			ib_voucher_user.setImageResource(R.drawable.icon_order_yes);
			ib_voucher_company.setImageResource(R.drawable.icon_order_no);
			// 隐藏发票填写布局
			et_invoice_content.setVisibility(View.GONE);
			voucher_check = "personal";
		}
	}

	/**
	 * 切换发票容器
	 *
	 * @param open
	 */
	private void toggleVoucher(boolean open) {

		if (open) {
			isNeedVoucher = true;
			cb_select_voucher.setChecked(isNeedVoucher);
			ly_order_voucher_content.setVisibility(View.VISIBLE);
			v_voucher_shadow.setVisibility(View.VISIBLE);
			// Same one-shot pattern as the company field: once the invoice section is laid out,
			// its height is used to scroll it into view.
			ly_order_voucher_content.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							ly_order_voucher_content.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							int h = ly_order_voucher_content.getMeasuredHeight();
							DebugLog.logInfo("ConfirmOrderAct", "高度＝" + h);
							scrollToBottom(h);
						}
					});

		} else {
			isNeedVoucher = false;
			cb_select_voucher.setChecked(isNeedVoucher);
			ly_order_voucher_content.setVisibility(View.GONE);
			v_voucher_shadow.setVisibility(View.GONE);
		}
	}

	/**
	 * Target scrollY is the content height plus the new section height minus the viewport. For
	 * example 1800 + 300 − 900 scrolls to 1200.
	 */
	private void scrollToBottom(int h) {
		int screenContent = ly_content.getMeasuredHeight() + h;
		int scorllView = sv_scroll.getHeight();

		sv_scroll.scrollTo(0, screenContent - scorllView);
	}

	/**
	 * 添加优惠券
	 *
	 * @param coupon_code
	 */
	public void addCoupon(String coupon_code) {

		// The loading animation runs until response() handles the add_coupon reply and calls
		// hideLoading.
		super.startLoadingAnimation();

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("memc_code", coupon_code);
		// The tag is both recorded in requestTags and passed to OrderApi; response() matches the
		// reply by the same string in result.message.
		requestTags.add("add_coupon");
		OrderApi.addCoupons(params, "add_coupon");
	}

	/**
	 * 使用优惠券
	 *
	 * @param coupon_code
	 */
	public void useCoupon(String coupon_code) {
		super.startLoadingAnimation();

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("memc_code", coupon_code);
		requestTags.add("use_coupon");
		// The reply updates amounts and the coupon value label in response(); the selection mark
		// was already changed by the click handler before the call.
		OrderApi.useCoupons(params, "use_coupon");
	}

	/**
	 * 取消使用优惠券
	 *
	 * @param coupon_code
	 */
	public void cancelCoupon(String coupon_code) {
		super.startLoadingAnimation();

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("memc_code", coupon_code);
		requestTags.add("cancel_coupon");
		OrderApi.cancelCoupons(params, "cancel_coupon");
	}

	/**
	 * 提交订单
	 */
	public void submitOrder() {

		// The button stays disabled until the submit_order reply comes back, which prevents a
		// second submission while one is pending.
		tv_submit_order.setEnabled(false);
		super.startLoadingAnimation();

		StringBuilder product_id = new StringBuilder();
		StringBuilder goods_id = new StringBuilder();
		StringBuilder quantity = new StringBuilder();
		int size = products.size();
		// The three lists are joined in the same item order, with commas only between entries. For
		// example, two products give "p1,p2", "g1,g2" and "1,3".
		for (int i = 0; i < size; i++) {

			ShoppingCarBean bean = products.get(i);
			product_id.append(bean.getProduct_id());
			goods_id.append(bean.getGoods_id());

			quantity.append(bean.getQuantity());
			if (i < size - 1) {
				product_id.append(",");
				goods_id.append(",");
				quantity.append(",");
			}
		}

		Map<String, String> params = new LinkedHashMap<String, String>();

		params.put("product_id", product_id.toString());
		params.put("goods_id", goods_id.toString());
		params.put("quantity", quantity.toString());
		params.put("addr_id", UserSession.getInstance().token);
		params.put("member_id", getUserInfo().getMember_id());

		params.put("payment", payType);

		// 订单总金额
		params.put("total_amount", amount.getTotal_amount());

		params.put("cost_item", amount.getCost_item());
		params.put("pmt_order", amount.getPmt_order());
		params.put("cost_freight", amount.getCost_freight());

		// 固定的地区编号
		params.put("pvc_id", "11");
		params.put("local_id", "11021");
		params.put("country_id", "35426");

		// Without an invoice, none of the tax fields are sent.
		if (isNeedVoucher) {
			// 需要发票
			params.put("is_tax", "true");
			// 发票类型 公司发票、用户发票
			params.put("tax_type", voucher_check);
			if ("company".equals(voucher_check)) {
				// 发票类型 公司发票
				params.put("tax_company", et_username_invoice.getText()
						.toString());
			}

		}

		requestTags.add("submit_order");
		OrderApi.saveOrder(params, "submit_order");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(ResponseData result) {
		// Each branch handles only the reply whose message equals its request tag, and each one
		// closes the loading overlay.
		if ("submit_order".equals(result.message)) {
			// 提交订单
			if (result.code == 0) {
				orderIds = (ArrayList<String>) result.getData();
				if ("alipay".equals(payType)) {
					// Payment starts only when the reply list has exactly three entries; otherwise
					// nothing happens beyond re-enabling the button.
					if (orderIds.size() == 3) {
						PayUtils.pay(this, orderIds);
					}
				} else if (!"unionpay".equals(payType)) {

					Intent intent = new Intent(ConfirmOrderAct.this,
							OrderSuccessAct.class);
					if (orderIds.size() == 3) {
						intent.putExtra("orderId", orderIds.get(0));
						intent.putExtra("order_money", orderIds.get(1));
					}
					intent.putExtra("order_value",
							payTypeName.get("offline"));
					startActivity(intent);
					PayUtils.finishPurchaseFlow(this);

				}
			} else if (result.getErrorMessage() != null) {
				// A duration of 1 is Toast.LENGTH_LONG.
				Toast.makeText(ConfirmOrderAct.this, result.getErrorMessage(),
						1).show();
			}
			tv_submit_order.setEnabled(true);
			hideLoading();

		} else if ("use_coupon".equals(result.message)) {
			// 使用优惠券
			if (result.code == 0) {
				OrderBean orderBean = (OrderBean) result.data;
				// Only the label is rewritten, with the same count as before; the list itself is
				// unchanged.
				tv_coupon.setText(coupons.size() + "张可用");
				tv_coupon_money.setText(orderBean.getCoupon_amount());
				// 刷新订单金额
				updateAmounts(orderBean);
				// 收起优惠券布局
				toggleCoupon(isCouponHidden);
				showMessage(orderBean.getCoupon_amount());
			} else if (result.getErrorMessage() != null) {
				showMessage(result.getErrorMessage());
			}
			hideLoading();

		} else if ("cancel_coupon".equals(result.message)) {
			// 取消使用优惠券
			if (result.code == 0) {
				OrderBean orderBean = (OrderBean) result.data;
				tv_coupon_money.setText("未使用");
				// 刷新订单金额
				updateAmounts(orderBean);
				// 收起优惠券布局
				toggleCoupon(isCouponHidden);
				showMessage(result.errorMessage);
			} else if (result.getErrorMessage() != null) {
				showMessage(result.getErrorMessage());
			}
			hideLoading();

		}
		// A separate if rather than else-if, but the tags differ, so at most one branch runs for a
		// given reply.
		if ("add_coupon".equals(result.message)) {
			// 添加优惠券
			if (result.code == 0) {
				CouponBean couponBean = (CouponBean) result.data;
				// A successful reply without data changes nothing except closing the loading
				// overlay.
				if (null != couponBean) {
					if (coupons == null) {
						coupons = new ArrayList<CouponBean>();
					}
					coupons.add(couponBean);
					addCouponView(couponBean);
					ll_coupon_zero.setVisibility(View.GONE);
					// The input is cleared only after a successful add, so a failed code stays in
					// place for editing.
					tv_coupon.setText(coupons.size() + "张可用");
					et_add_coupon_code.setText("");
					showMessage(result.errorMessage);
				}
			} else if (result.getErrorMessage() != null) {
				showMessage(result.getErrorMessage());
			}
			hideLoading();
		}

	}

	/**
	 * 刷新订单总金额
	 * @param bean
	 */
	private void updateAmounts(OrderBean bean){

		tv_goods_money.setText("￥" + bean.getCost_item());
		tv_preferential_money.setText("￥" + bean.getPmt_order());
		tv_order_freight.setText("￥" + bean.getCost_freight());
		tv_payable_money.setText("￥" + bean.getTotal_amount());
		tv_order_total_amount
				.setText("￥" + bean.getTotal_amount());
	}
	@Override
	public void initViews() {
	}

	/**
	 * Keeps isNeedVoucher and the invoice section in step when the checkbox itself is tapped.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleVoucher(isChecked);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the session token and static strings each time the screen returns to the front,
		// so an address set while it was in the background is shown.
		refreshAddress();
	}

	/**
	 * 置空地址信息
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the token means the next confirmation screen starts with no address unless its
		// extras supply one.
		UserSession.getInstance().token = null;
		DebugLog.logInfo("ConfirmOrderAct", "清除地址信息");
	}

	/**
	 * 刷新收件人信息
	 */
	private void refreshAddress(){
		if (null == UserSession.getInstance().token ) {
			tv_order_address.setVisibility(View.GONE);
			tv_order_user.setTextColor(getResources().getColor(R.color.c_999999));
			tv_order_user.setText("填写收件人信息");
		} else {
			tv_order_user.setTextColor(getResources().getColor(R.color.c_2f2f2f));
			tv_order_user.setText(addressName);
			tv_order_address.setVisibility(View.VISIBLE);
			tv_order_address.setText(addressDetail);
		}
	}


	/**
	 * Holds one coupon row's views and its code; a holder is attached as the tag of its check
	 * image so the row's click handler can find it.
	 */
	private class CouponViewHolder {
		LinearLayout couponLayout;
		ImageView couponCheck;
		TextView moneyText;
		TextView conditionText;
		TextView dateText;
		View dividerView;
		ImageView appIcon;
		String couponCode;

		/**
		 * Must run before any field is read; every lookup is made in the inflated coupon row
		 * passed in.
		 */
		public void bindViews(View parent) {
			couponLayout = (LinearLayout) parent.findViewById(R.id.ll_coupon);
			couponCheck = (ImageView) parent.findViewById(R.id.ib_coupon);
			moneyText = (TextView) parent.findViewById(R.id.tv_coupon_money);
			conditionText = (TextView) parent
					.findViewById(R.id.tv_coupon_condition);
			dateText = (TextView) parent.findViewById(R.id.tv_coupon_date);
			dividerView = parent.findViewById(R.id.v_line);
			appIcon = (ImageView) parent.findViewById(R.id.iv_app);
		}
	}

}
