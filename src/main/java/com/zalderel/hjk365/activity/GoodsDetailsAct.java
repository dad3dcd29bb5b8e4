/*
 * Shows one product's detail screen and its purchase controls. onCreate finds the views, installs
 * a one-page placeholder image pager and configures the web view, then sends the "goods_info"
 * request. response() routes each server reply by its tag string; the product reply is stored in
 * goodsDetail, and bindGoodsData fills the page, starts the sale countdown and builds the
 * picture-detail HTML. Click and scroll handlers read goodsDetail, so they depend on that reply
 * having arrived. The flags introExpanded, scrollEnabled, canAddCart, marketable and collected are
 * shared by the handlers, the response branches and the delayed runnables.
 */
package com.zalderel.hjk365.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.GoodsDetailImageAdapter;
import com.zalderel.hjk365.api.GoodsRequest;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.DestDialogBean;
import com.zalderel.hjk365.bean.GoodsDetailBean;
import com.zalderel.hjk365.bean.GoodsDetailCommentBean;
import com.zalderel.hjk365.bean.GoodsDetailImagesBean;
import com.zalderel.hjk365.bean.GoodsDetailProBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.FormatUtils;
import com.zalderel.hjk365.widget.AdvancedScrollView;
import com.zalderel.hjk365.widget.DestinationDialog;
import com.mato.sdk.proxy.Proxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商品详情页
 */
public class GoodsDetailsAct extends ShareAct implements View.OnClickListener, DestinationDialog.DestSelectListener {
    private ImageButton backButton;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private ImageButton shareButton;
    private ImageButton historyButton;
    private ImageButton collectButton;
    private ImageView minusImage;
    private ImageView addImage;
    private TextView numberText;
    private TextView notBuyText;
    private TextView isyhText;

    private TextView nameText;
    private LinearLayout couponContent;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView discountText;
    private TextView timeText;
    private LinearLayout timeContentLayout;
    private TextView salesText;
    private TextView commentCountText;
    private TextView collectionText;
    private TextView specialTitleText;
    private TextView specialContentText;
    private TextView specialTagText;
    private RelativeLayout sawtoothCardLayout;
    private View sawtoothCardDown;
    private TextView commentPjText;
    private LinearLayout commentLayout;
    private AdvancedScrollView scrollView;
    private RelativeLayout scrollChild;
    private LinearLayout commentContainer;
    private TextView commentNotText;
    private LinearLayout clickLayout;
    private TextView titleText;
    private ImageView arrowImage;
    private WebView contentWebView;
    private LinearLayout addCartLayout;
    private TextView addCartText;
    private ImageView addCartImage;
    private LinearLayout cartLayout;
    private TextView countText;

    private ViewPager viewPager;
    private TextView pagerText;
    private TextView totalPagerText;
    private LinearLayout pagerLayout;

    /**
     * Product id taken from the launching intent's "productId" extra; it stays null when the extra
     * is missing. It is sent with the detail and add-to-cart requests.
     */
    private String productId;
    /**
     * Server reply for this product, set in the "goods_info" branch of response(); null until
     * then. Almost every handler reads it.
     */
    private GoodsDetailBean goodsDetail;

    /**
     * Single-thread scheduler behind the once-per-second countdown; replaced on each
     * startCountdown call and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Cleared while a finger is dragging the scroll view, so uiHandler skips rewriting the
     * countdown text during a drag.
     */
    private boolean canUpdateTime = true;
    /**
     * True while the picture-detail web view is shown; the scroll, touch and click paths check it
     * before expanding.
     */
    private boolean introExpanded = false;
    /**
     * Set only by updateAddCartState; the add-to-cart click does nothing unless the last state was
     * in stock.
     */
    private boolean canAddCart = false;
    /**
     * "true"/"false" string taken from the server, forced to "false" for gift products; gates the
     * address dialog and the stock display.
     */
    private String marketable = "true";
    /**
     * "true" when the product is in the user's favourites; it starts as "true" and is replaced by
     * the server's islike value in bindGoodsData.
     */
    private String collected = "true";
    /**
     * The three status labels ("in stock", "out of stock", "off the shelf") are both the text
     * shown in isyhText and the keys updateAddCartState compares against.
     */
    private String inStockStatus = "有货";
    private String outOfStockStatus = "无货";
    private String offShelfStatus = "已下架";
    /**
     * Main-thread handler used for the short delays in toggleIntro and scrollToIntro.
     */
    private Handler delayHandler;
    private Animation shakeAnim;
    private Animation scaleAnim;
    /**
     * Turned off for 300 ms after the details are collapsed, so the scroll caused by hiding the
     * web view cannot expand them again at once.
     */
    private boolean scrollEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_details_main);
        Proxy.supportWebview(this);

        delayHandler = new Handler();
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.goods_detail_scale);

        Intent intent = getIntent();
        // Without the extra, productId stays null and the detail request is sent with a null
        // product id.
        if (intent != null && intent.getStringExtra("productId") != null) {
            productId = intent.getStringExtra("productId");
        }

        initViews3();
        adjustViewPagerSize();
        setupImagePager();
        setupWebView();
        loadGoodsInfo();
        super.showShareDialog();
    }

    @Override
    public void initViews() {

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews3() {
        showLoading(false);
        startLoadingAnimation();
        scrollView = (AdvancedScrollView) findViewById(R.id.sc_goods_detail);
        scrollChild = (RelativeLayout) findViewById(R.id.rl_sc_child);

        // 极限距离
        final int limit = CommonUtils.dpToPx(AppConfig.appContext, 100.0F);

        // limit is 100 dp in pixels. Expansion triggers when scrollY + limit passes the maximum
        // scroll; for example, with a 3000 px child, a 1000 px view and a 300 px limit, it
        // triggers once scrollY exceeds 1700.
        scrollView.setOnScrollChangedListener(new AdvancedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(View view, int left, int top, int oldLeft, int oldTop) {
                DebugLog.logError("GoodsDetailsAct", oldTop + "==" + top);
                // Only downward scrolling (a growing top offset) can expand; scrolling up never
                // does.
                if (oldTop < top) {
                    // After a collapse, the 300 ms window from toggleIntro blocks this path,
                    // because hiding the web view itself changes the scroll position.
                    if (!scrollEnabled) {
                        return;
                    }

                    if ((scrollView.getScrollY() + limit) > (scrollChild.getHeight() - scrollView.getHeight()) && !introExpanded) {
                        // An empty intro image list shows a "this product has no picture details"
                        // toast instead of expanding, and that toast repeats on every qualifying
                        // scroll event.
                        if (goodsDetail.getIntroStr().length > 0) {
                            titleText.setText("收起图文详情");
                            arrowImage.setImageResource(R.drawable.icon_goods_up);
                            contentWebView.setVisibility(View.VISIBLE);
                            introExpanded = true;
                            scrollToIntro();
                        } else {
                            Toast.makeText(GoodsDetailsAct.this, "此商品没有图文详情", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // Tracks drags so the countdown text pauses while the finger moves, and repeats the
        // bottom-zone check when the finger lifts after a drag.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Counts move events since the last reset. It is reset only when a lift inside the
            // bottom zone qualifies, so earlier drags still count toward a later lift.
            private int touchMoveCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    canUpdateTime = false;
                    touchMoveCount++;
                } else {
                    canUpdateTime = true;
                }

                // A plain tap (lift with no move counted) never triggers expansion here.
                if (event.getAction() == MotionEvent.ACTION_UP && touchMoveCount > 0) {
                    if ((scrollView.getScrollY() + limit) > (scrollChild.getHeight() - scrollView.getHeight())) {
                        if (touchMoveCount > 0) {
                            touchMoveCount = 0;
                            if (!introExpanded) {
                                if (goodsDetail.getIntroStr().length > 0) {
                                    titleText.setText("收起图文详情");
                                    arrowImage.setImageResource(R.drawable.icon_goods_up);
                                    contentWebView.setVisibility(View.VISIBLE);
                                    introExpanded = true;
                                    scrollToIntro();
                                } else {
                                    Toast.makeText(GoodsDetailsAct.this, "此商品没有图文详情", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling and
                // flinging still happen.
                return false;
            }
        });

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        shareButton = (ImageButton) findViewById(R.id.ib_share);
        shareButton.setOnClickListener(this);

        historyButton = (ImageButton) findViewById(R.id.ib_history);
        historyButton.setOnClickListener(this);

        collectButton = (ImageButton) findViewById(R.id.ib_collect);
        collectButton.setOnClickListener(this);

        notBuyText = (TextView) findViewById(R.id.tv_details_not_buy);

        // 第一部分信息
        nameText = (TextView) findViewById(R.id.tv_goods_details_name);
        couponContent = (LinearLayout) findViewById(R.id.coupon_content);
        viewPager = (ViewPager) findViewById(R.id.vp_product_info);
        pagerLayout = (LinearLayout) findViewById(R.id.ll_pager);
        pagerText = (TextView) findViewById(R.id.tv_pager);
        totalPagerText = (TextView) findViewById(R.id.tv_total_pager);
        priceText = (TextView) findViewById(R.id.tv_goods_price);
        originalPriceText = (TextView) findViewById(R.id.tv_goods_original_price);
        discountText = (TextView) findViewById(R.id.tv_goods_discount);
        timeText = (TextView) findViewById(R.id.tv_goods_time);
        timeContentLayout = (LinearLayout) findViewById(R.id.ll_time_content);
        salesText = (TextView) findViewById(R.id.tv_goods_sales);
        commentCountText = (TextView) findViewById(R.id.tv_goods_comment_count);
        collectionText = (TextView) findViewById(R.id.tv_goods_collection);

        // 特别赠送
        commentContainer = (LinearLayout) findViewById(R.id.ly_goods_comment_id);
        commentNotText = (TextView) findViewById(R.id.tv_goods_comment_not);
        specialTitleText = (TextView) findViewById(R.id.tv_goods_special_title);
        specialContentText = (TextView) findViewById(R.id.tv_goods_special_content);
        specialTagText = (TextView) findViewById(R.id.tv_special_tag);
        sawtoothCardLayout = (RelativeLayout) findViewById(R.id.rl_sawtooth_card);
        sawtoothCardDown = findViewById(R.id.v_sawtooth_card_down);
        // 评论
        commentPjText = (TextView) findViewById(R.id.tv_goods_details_pj);
        commentLayout = (LinearLayout) findViewById(R.id.ll_goods_details_comment);
        // Tapping the comment summary opens the full comment list for this goods id.
        commentLayout.setOnClickListener(this);

        clickLayout = (LinearLayout) findViewById(R.id.ly_goods_details_click);
        clickLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_goods_details_title);
        arrowImage = (ImageView) findViewById(R.id.iv_goods_details_arrow);
        contentWebView = (WebView) findViewById(R.id.goods_details_content);

        // 底部栏
        addCartLayout = (LinearLayout) findViewById(R.id.ly_goods_details_add_cart);
        addCartLayout.setOnClickListener(this);
        addCartText = (TextView) findViewById(R.id.tv_add_cart);
        addCartImage = (ImageView) findViewById(R.id.iv_add_cart);

        cartLayout = (LinearLayout) findViewById(R.id.ly_goods_details_cart);
        cartLayout.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.tv_goods_count);

        minusImage = (ImageView) findViewById(R.id.iv_goods_minus_goods);
        minusImage.setOnClickListener(this);
        addImage = (ImageView) findViewById(R.id.iv_goods_add_goods);
        addImage.setOnClickListener(this);
        numberText = (TextView) findViewById(R.id.tv_goods_number);

        addressLayout = (RelativeLayout) findViewById(R.id.rl_goods_details_address);
        addressLayout.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.tv_goods_address);

        isyhText = (TextView) findViewById(R.id.tv_goods_isyh);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        int count;

        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_goods_details_address:
                // The destination dialog opens only for marketable goods; choosing a place calls
                // onDestSelected.
                if ("true".equals(marketable)) {
                    DestinationDialog dialog = new DestinationDialog(this, this);
                    dialog.show();
                }
                break;
            case R.id.iv_goods_minus_goods:
                // Quantity is kept in the text view within 1..99. Example: 2 becomes 1 and the
                // minus icon turns gray; 99 becomes 98, and because the decrement below happens
                // inside the comparison, the add icon turns active again.
                int minusCount = Integer.parseInt(numberText.getText().toString());
                if (minusCount > 1) {
                    numberText.setText("" + (minusCount - 1));
                }
                if (2 == minusCount) {
                    minusImage.setImageResource(R.drawable.icon_minus_hid);
                }
                // minusCount is decremented here, so this tests the value before the click; it
                // matches only when the count was 99.
                if (98 == --minusCount) {
                    addImage.setImageResource(R.drawable.icon_add);
                }
                break;
            case R.id.iv_goods_add_goods:
                // Example: 98 becomes 99 and the add icon turns gray, since 99 is the ceiling; 1
                // becomes 2 and the minus icon turns active again.
                int overCount = Integer.parseInt(numberText.getText().toString());
                if (overCount < 99) {
                    numberText.setText("" + (overCount + 1));
                }
                if (98 == overCount) {
                    addImage.setImageResource(R.drawable.icon_add_hid);
                }
                if (2 == overCount + 1) {
                    minusImage.setImageResource(R.drawable.icon_minus);
                }
                break;
            case R.id.ll_goods_details_comment:
                intent.setClass(this, GoodsCommentsListAct.class);
                // Needs goodsDetail to be loaded, because the goods id comes from it.
                intent.putExtra("goods_id", goodsDetail.getGoods_id());
                startActivity(intent);
                break;
            case R.id.ly_goods_details_click:
                toggleIntro();
                break;

            case R.id.ib_share:
                shareButton.startAnimation(scaleAnim);
                // Plays the scale animation, then asks the superclass to show its tooltip for
                // shareView.
                showTooltipById(shareView.getId());
                break;
            case R.id.ib_history:
                historyButton.startAnimation(scaleAnim);
                intent.setClass(this, GoodsBrowsingHistoryAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.ib_collect:
                collectButton.startAnimation(scaleAnim);
                // The favourite flag and icon flip at once, before the server answers; the
                // matching response branch only shows a success or error toast.
                if (UserSession.getInstance().loggedIn) {
                    if ("true".equals(collected)) {

                        deleteCollect();
                        collected = "false";
                        collectButton.setImageResource(R.drawable.icon_collect);

                    } else {
                        addCollect();
                        collected = "true";
                        collectButton.setImageResource(R.drawable.icon_collect_ed);
                    }
                } else {
                    intent.setClass(this, LoginAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_goods_details_add_cart:
                // canAddCart comes from the last stock state. A logged-in user's add goes to the
                // server. A guest's add is written to the local cart through DatabaseHelper, and
                // the badge shows the local count, with a shake animation when that count is
                // positive.
                if (canAddCart) {
                    if (UserSession.getInstance().loggedIn) {
                        addToCart();
                    } else {
                        boolean updated = DatabaseHelper.addToCart(this, goodsDetail, numberText.getText().toString());
                        if (updated) {
                            count = DatabaseHelper.getCartCount(this);
                            updateBadge(count, countText);
                            if (count > 0) {
                                cartLayout.startAnimation(shakeAnim);
                            }
                        }
                    }
                }
                break;
            case R.id.ly_goods_details_cart:
                intent.setClass(this, ShoppingCarAct.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.getInstance().loggedIn) {
            loadCartCount();
        } else {
            int count = DatabaseHelper.getCartCount(this);
            updateBadge(count, countText);
        }
    }

    /**
     * Collapsing hides the web view and blocks the scroll trigger for 300 ms; expanding goes
     * through expandIntro, which refuses when there are no intro images.
     */
    private void toggleIntro() {
        if (introExpanded) {
            scrollEnabled = false;
            titleText.setText("查看图文详情");
            arrowImage.setImageResource(R.drawable.icon_goods_down);
            contentWebView.setVisibility(View.GONE);
            introExpanded = false;
            // The runnable re-enables the scroll trigger after the layout has settled from the web
            // view disappearing.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollEnabled = true;
                }
            }, 300);
        } else {
            expandIntro();
        }
    }

    /**
     * Same expand steps as the two scroll-view listeners: set the collapse label and up arrow,
     * show the web view, set the flag, then scroll down to it.
     */
    private void expandIntro() {
        if (goodsDetail.getIntroStr().length > 0) {
            titleText.setText("收起图文详情");
            arrowImage.setImageResource(R.drawable.icon_goods_up);
            contentWebView.setVisibility(View.VISIBLE);
            introExpanded = true;
            scrollToIntro();
        } else {
            Toast.makeText(GoodsDetailsAct.this, "此商品没有图文详情", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Waits 100 ms so the newly shown web view has been laid out. The web view's top is taken as
     * child height minus web view height, and half the screen height is added. Example: child
     * 4000, web view 2000, screen 1920, scroll view 1700 gives 4000 - 2000 + 960 - 1700 = 1260.
     */
    public void scrollToIntro() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int offset = scrollChild.getHeight() - contentWebView.getHeight() + CommonUtils.getScreenHeight(GoodsDetailsAct.this) / 2;
                scrollView.smoothScrollTo(0, offset - scrollView.getMeasuredHeight());
            }
        }, 100);
    }

    /**
     * Sends the product id from the intent, the member, the goods id and the quantity shown. The
     * "goods_add_cart" branch of response() handles the reply.
     */
    private void addToCart() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("product_id", productId);
        params.put("member_id", getUserInfo().getMember_id());
        params.put("goods_id", goodsDetail.getGoods_id());
        params.put("quantity", numberText.getText().toString());

        // The tag is recorded in requestTags and passed to the request; response() matches it
        // against rd.message, so the two strings must stay identical.
        requestTags.add("goods_add_cart");
        GoodsRequest.addCart(params, "goods_add_cart");
    }

    // 添加收藏
    private void addCollect() {
        // Unlike deleteCollect, this request sends the goods id as well as the product id.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("member_id", getUserInfo().getMember_id());
        params.put("goods_id", goodsDetail.getGoods_id());
        params.put("product_id", goodsDetail.getProduct_id());

        requestTags.add("add_collect_detail");
        GoodsRequest.addCollect(params, "add_collect_detail");

    }

    // 取消收藏
    private void deleteCollect() {
        // Removal is keyed by member and product id only.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("member_id", getUserInfo().getMember_id());
        params.put("product_id", goodsDetail.getProduct_id());

        requestTags.add("delete_collect_detail");
        GoodsRequest.deleteCollect(params, "delete_collect_detail");
    }

    private void loadCartCount() {
        // Asks the server for the logged-in member's cart count; the reply updates the badge.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("member_id", getUserInfo().getMember_id());

        requestTags.add("goods_cart_count");
        GoodsRequest.getCartNumbers(params, "goods_cart_count");
    }

    // 查询库存
    private void loadInventory(String provinceId, String cityId, String areaId) {
        // Starts the loading animation, which the "goods_inventory" branch of response() hides.
        // Stock is queried with the bean's biku id rather than productId, plus the three chosen
        // region ids.
        startLoadingAnimation();

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("product_id", goodsDetail.getBiku_id());
        params.put("pvc_id", provinceId);
        params.put("local_id", cityId);
        params.put("country_id", areaId);

        requestTags.add("goods_inventory");
        GoodsRequest.getGoodsStock(params, "goods_inventory");
    }

    // 获取商品详情
    private void loadGoodsInfo() {
        // Fixed fallback region ids, the same ones onDestSelected uses when the dialog returns
        // incomplete ids.
        String pvcId = "11";
        String localId = "11021";
        String countryId = "11011";

        // All three stored ids must be present; if any one is null, all three fallbacks are used
        // together.
        if (MyApplication.provinceId != null && MyApplication.districtId != null && MyApplication.cityId != null) {
            pvcId = MyApplication.provinceId;
            localId = MyApplication.cityId;
            countryId = MyApplication.districtId;
        }

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("product_id", productId);
        params.put("pvc_id", pvcId);
        params.put("local_id", localId);
        params.put("country_id", countryId);

        // member_id is added only when user info exists, so guests get the product without their
        // favourite state.
        if (getUserInfo() != null) {
            params.put("member_id", getUserInfo().getMember_id());
        }

        requestTags.add("goods_info");
        GoodsRequest.getProductNew(params, "goods_info");
    }

    @Override
    public void response(ResponseData rd) {
        if ("goods_info".equals(rd.message)) {
            if (rd.code == 0) {
                goodsDetail = (GoodsDetailBean) rd.data;
                // Binding, saving history, hiding the loader and setting share data run only for a
                // non-null product, in that order.
                if (goodsDetail != null) {
                    bindGoodsData();
                    saveHistory();
                    hideLoading();
                    setShareInfo(goodsDetail);
                }
            } else {
                // Any failed detail request closes the screen; the toast appears only when the
                // server gave a message.
                if (rd.getErrorMessage() != null) {
                    Toast.makeText(GoodsDetailsAct.this, rd.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
                finish();
            }
        } else if ("goods_inventory".equals(rd.message)) {
            // amount stays 0 unless the reply list has exactly one item with a non-null amt, so an
            // empty or multi-item list counts as out of stock.
            int amount = 0;

            if (rd.code == 0) {
                ArrayList<GoodsDetailBean> inventoryList = (ArrayList<GoodsDetailBean>) rd.data;

                if (inventoryList.size() == 1) {
                    GoodsDetailBean productItem = inventoryList.get(0);

                    if (productItem.getAmt() != null) {
                        amount = Integer.parseInt(productItem.getAmt().toString());
                    }
                }

                DebugLog.logInfo("库存请求数量", amount + "＝" + rd.data);

                if (amount > 0) {
                    updateAddCartState(inStockStatus);
                } else {
                    DebugLog.logInfo("设置是否有货", outOfStockStatus + "＝" + amount);
                    updateAddCartState(outOfStockStatus);
                }
            } else {
                DebugLog.logInfo("库存请求异常", "0＝" + rd.code);
                // A failed stock request is shown the same way as zero stock.
                updateAddCartState(outOfStockStatus);
            }

            // Ends the loading animation started in loadInventory, whether the reply succeeded or
            // not.
            hideLoading();

        } else if ("goods_cart_count".equals(rd.message)) {
            if (rd.code == 0) {
                Object o = rd.data;
                // A null count shows as 0 on the badge.
                int amount = o == null ? 0 : Integer.parseInt(o.toString());
                updateBadge(amount, countText);
            }
        } else if ("goods_add_cart".equals(rd.message)) {
            if (rd.code == 0) {
                Object o = rd.data;
                int amount = o == null ? 0 : Integer.parseInt(o.toString());
                // Only a positive returned count shakes the cart icon and updates the badge.
                if (amount > 0) {
                    cartLayout.startAnimation(shakeAnim);
                    updateBadge(amount, countText);
                }
            }
        } else if ("add_collect_detail".equals(rd.message)) {
            if (rd.code == 0) {
                Toast.makeText(GoodsDetailsAct.this, "收藏已成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(GoodsDetailsAct.this, rd.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if ("delete_collect_detail".equals(rd.message)) {
            if (rd.code == 0) {
                Toast.makeText(GoodsDetailsAct.this, "已取消收藏", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(GoodsDetailsAct.this, rd.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the page from goodsDetail in this order: favourite and sale state, images, property
     * lines, prices, countdown, gift card, stock state, up to two comments, and finally the intro
     * HTML.
     */
    private void bindGoodsData() {
        collected = goodsDetail.getIslike();
        if ("true".equals(collected)) {
            collectButton.setImageResource(R.drawable.icon_collect_ed);
        }

        marketable = goodsDetail.getMarketable();
        // A gift product is treated as not marketable, which disables the address dialog and shows
        // the off-shelf state.
        if (goodsDetail.getIsgift().equals("true")) {
            marketable = "false";
        }

        if ("false".equals(marketable)) {
            notBuyText.setVisibility(View.VISIBLE);
        }

        // This adapter replaces the one-page placeholder installed by setupImagePager.
        ArrayList<GoodsDetailImagesBean> list = goodsDetail.getListImage();
        GoodsDetailImageAdapter adapter = new GoodsDetailImageAdapter(this);
        adapter.setImages(list);

        int size = adapter.getCount();
        pagerText.setText("1/");
        totalPagerText.setText("" + size);
        // The page counter shows "n/" next to the total count; only the scroll-state callback
        // updates it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is ViewPager.SCROLL_STATE_SETTLING, so the counter changes as a swipe
                // starts settling, reading the page it is settling on.
                if (state == 2) {
                    int page = viewPager.getCurrentItem() + 1;
                    pagerText.setText(page + "/");
                    // The pager layout is re-squared only when the 1-based page reaches 9 or 10.
                    if (page == 10 || page == 9) {
                        adjustPagerHeight();
                    }
                }
            }
        });
        viewPager.setAdapter(adapter);

        ArrayList<GoodsDetailProBean> properties = goodsDetail.getListpro();
        // Each property name becomes one red line under the title; saveHistory joins the same
        // names for the history description.
        for (GoodsDetailProBean item : properties) {
            addProductProperty(item.getName());
        }

        nameText.setText(goodsDetail.getName());
        // Html.fromHtml turns the numeric entity into the currency sign placed before both prices.
        priceText.setText(Html.fromHtml("&#165;") + goodsDetail.getPrice());
        originalPriceText.setText(Html.fromHtml("&#165;") + goodsDetail.getMktprice());
        discountText.setText(goodsDetail.getDiscount_rate() + "折");
        // to_time holds the sale's remaining seconds as a string. Null or 0 hides the countdown
        // row; any other value is stored in the bean's seconds and counted down by startCountdown.
        if (goodsDetail.getTo_time() == null) {
            timeContentLayout.setVisibility(View.GONE);
        } else {
            int seconds = Integer.parseInt(goodsDetail.getTo_time());
            if (seconds == 0) {
                timeContentLayout.setVisibility(View.GONE);
            } else {
                goodsDetail.setSeconds(Integer.parseInt(goodsDetail.getTo_time()));
                startCountdown();
            }
        }

        salesText.setText(goodsDetail.getXl() + "件");
        commentCountText.setText(goodsDetail.getPls() + "人");
        collectionText.setText(goodsDetail.getScs() + "件");

        String title = goodsDetail.getApp_gift_title();
        String content = goodsDetail.getApp_gift_content();
        String tag = goodsDetail.getApp_special_tag();

        // The gift card and its lower edge are hidden unless both title and content are non-empty;
        // the tag is optional and is hidden alone when empty.
        if (title == null || "".equals(title) || content == null || "".equals(content)) {
            sawtoothCardLayout.setVisibility(View.GONE);
            sawtoothCardDown.setVisibility(View.GONE);
        } else {
            specialTitleText.setText(title);
            specialContentText.setText(content);
            if (tag == null || "".equals(tag)) {
                specialTagText.setVisibility(View.GONE);
            } else {
                specialTagText.setText(tag);
            }
        }

        // For marketable goods, the address shows the saved location or a default text, and the
        // stock state comes from the amt in the detail reply. Otherwise the off-shelf state is
        // shown.
        if ("true".equals(marketable)) {
            if (MyApplication.address == null) {
                addressText.setText("北京市北京市东城区");
            } else {
                addressText.setText(MyApplication.address);
            }

            int count = 0;
            if (goodsDetail.getAmt() != null) {
                count = Integer.parseInt(goodsDetail.getAmt().toString());
            }

            if (count > 0) {
                updateAddCartState(inStockStatus);
            } else {
                updateAddCartState(outOfStockStatus);
            }
        } else {
            updateAddCartState(offShelfStatus);
        }


        commentPjText.setText("(" + goodsDetail.getPls() + "人评价)");
        ArrayList<GoodsDetailCommentBean> comments = goodsDetail.getListComment();
        int commentSize = comments.size();

        // At most two comments are shown; the full list is on the comment screen.
        for (int i = 0; i < commentSize; i++) {
            if (i == 2) {
                break;
            }
            addCommentView(comments.get(i));
        }

        loadIntroHtml();
    }

    /**
     * Makes the pager area square once the next layout pass has measured its width. The listener
     * removes itself first, so it runs only once per call. The cast assumes the pager layout's
     * parent is a FrameLayout.
     */
    private void adjustPagerHeight() {
        ViewTreeObserver vto = pagerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                pagerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = pagerLayout.getMeasuredWidth();
                DebugLog.logInfo("GoodsDetailsAct", "高度＝" + width);

                FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) pagerLayout.getLayoutParams();
                params.height = width;
                pagerLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * Any previous scheduler is stopped first, so repeated calls never leave two timers writing to
     * the same bean. Every second, starting now, the background thread decrements the bean's
     * seconds and posts what=1, or posts what=0 once it reaches zero. Example: 3 seconds posts 1
     * three times (2, 1, 0), then 0 on every later tick until onDestroy.
     */
    public void startCountdown() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }

        scheduler = Executors.newSingleThreadScheduledExecutor();

        scheduler.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                int time = goodsDetail.getSeconds();
                if (time > 0) {
                    Message message = new Message();
                    goodsDetail.setSeconds(--time);
                    message.what = 1;
                    uiHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 0;
                    uiHandler.sendMessage(message);
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        // Stopping the scheduler here keeps messages from reaching uiHandler after the screen is
        // gone.
        super.onDestroy();
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Ticks that arrive during a drag are dropped; the next tick shows the current
                // value, because the bean holds the true count.
                if (canUpdateTime) {
                    String timeStr = FormatUtils.formatRemaining(goodsDetail.getSeconds());
                    timeText.setText(timeStr);
                }
            } else {
                timeContentLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only the in-stock label enables buying: it shows the red add-to-cart button and hides the
     * not-buy notice. The out-of-stock and off-shelf labels both gray the button, show the notice
     * and clear canAddCart. The label itself becomes isyhText's text.
     */
    private void updateAddCartState(String status) {
        if (inStockStatus.equals(status)) {
            isyhText.setTextColor(getResources().getColor(R.color.c_2f2f2f));
            // 底部栏
            addCartImage.setImageResource(R.drawable.icon_add_shopping_cart);
            addCartText.setTextColor(getResources().getColor(android.R.color.white));
            addCartLayout.setBackgroundResource(R.drawable.bt_red_selector);
            notBuyText.setVisibility(View.GONE);
            canAddCart = true;
        } else {
            isyhText.setTextColor(getResources().getColor(R.color.c_ec5043));
            // 底部栏
            addCartImage.setImageResource(R.drawable.icon_add_shopping_cart_gray);
            addCartText.setTextColor(getResources().getColor(R.color.c_999999));
            addCartLayout.setBackgroundResource(R.drawable.bt_comment_gray);

            notBuyText.setVisibility(View.VISIBLE);
            canAddCart = false;
        }

        isyhText.setText(status);
    }

    private void addProductProperty(String name) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is a raw pixel value, and setTextSize(12) uses sp; long names are cut to one
        // line with an ellipsis.
        params.topMargin = 5;
        TextView textView = new TextView(this);
        textView.setText(name);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.c_ec5043));
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        couponContent.addView(textView, params);
    }

    private void addCommentView(GoodsDetailCommentBean comment) {
        // The "no comments" text is hidden whenever at least one comment is added.
        commentNotText.setVisibility(View.GONE);

        View view = View.inflate(AppConfig.appContext, R.layout.goods_comment_item, null);
        TextView content = (TextView) view.findViewById(R.id.tv_comment_content);
        TextView user = (TextView) view.findViewById(R.id.tv_user_name);

        ImageView score1 = (ImageView) view.findViewById(R.id.iv_score1);
        ImageView score2 = (ImageView) view.findViewById(R.id.iv_score2);
        ImageView score3 = (ImageView) view.findViewById(R.id.iv_score3);
        ImageView score4 = (ImageView) view.findViewById(R.id.iv_score4);
        ImageView score5 = (ImageView) view.findViewById(R.id.iv_score5);

        // A score of 1 to 5 turns that many leading stars yellow; any other number leaves all five
        // at the layout's default image.
        switch (Integer.parseInt(comment.getScore())) {
            case 1:
                score1.setImageResource(R.drawable.icon_star_yellow);
                break;
            case 2:
                score1.setImageResource(R.drawable.icon_star_yellow);
                score2.setImageResource(R.drawable.icon_star_yellow);
                break;
            case 3:
                score1.setImageResource(R.drawable.icon_star_yellow);
                score2.setImageResource(R.drawable.icon_star_yellow);
                score3.setImageResource(R.drawable.icon_star_yellow);
                break;
            case 4:
                score1.setImageResource(R.drawable.icon_star_yellow);
                score2.setImageResource(R.drawable.icon_star_yellow);
                score3.setImageResource(R.drawable.icon_star_yellow);
                score4.setImageResource(R.drawable.icon_star_yellow);
                break;
            case 5:
                score1.setImageResource(R.drawable.icon_star_yellow);
                score2.setImageResource(R.drawable.icon_star_yellow);
                score3.setImageResource(R.drawable.icon_star_yellow);
                score4.setImageResource(R.drawable.icon_star_yellow);
                score5.setImageResource(R.drawable.icon_star_yellow);
                break;
            default:
                break;
        }

        content.setText(comment.getComment());
        // The comment time is epoch milliseconds as a string, shown as a date after the author
        // name.
        String formatDate = FormatUtils.formatDate(Long.parseLong(comment.getTime()), "yyyy-MM-dd");
        user.setText(comment.getAuthor() + " " + formatDate);
        commentContainer.addView(view);

        // 评论分割线
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // A 1 px gray divider with 15 px above and below follows every comment, including the
        // last.
        params.bottomMargin = 15;
        params.topMargin = 15;
        View sectionLine = new View(this);
        sectionLine.setBackgroundColor(getResources().getColor(R.color.c_e3e3e3));
        commentContainer.addView(sectionLine, params);
    }

    /**
     * Builds one image tag per intro URL on a gray page. From Honeycomb on, images use 100% width;
     * on older systems they use the web view's pixel width when it is between 0 and the screen
     * width, or else the screen width. Example: three URLs give three img tags, each followed by a
     * line break.
     */
    private void loadIntroHtml() {
        final int webViewWidth;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webViewWidth = 0;
        } else {
            if (contentWebView.getWidth() > 0 && contentWebView.getWidth() < CommonUtils.getScreenWidth(GoodsDetailsAct.this)) {
                webViewWidth = contentWebView.getWidth();
            } else {
                webViewWidth = CommonUtils.getScreenWidth(GoodsDetailsAct.this);
            }
        }

        int size = goodsDetail.getIntroStr().length;
        String baseHtml = "<html><body style=\"background-color:#eeeeee\">";

        for (int i = 0; i < size; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                baseHtml = baseHtml + "<img  width=\"" + "100%" + "\" src=\"" + goodsDetail.getIntroStr()[i] + "\" /><br />";
            } else {
                baseHtml = baseHtml + "<img  width=\"" + webViewWidth + "\" src=\"" + goodsDetail.getIntroStr()[i] + "\" /><br />";
            }
        }

        baseHtml += "</body></html>";

        // The markup is loaded from memory rather than a URL, so the image sources are fetched as
        // written.
        contentWebView.loadData(baseHtml, "text/html; charset=UTF-8", null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setupWebView() {
        WebSettings webSettings = contentWebView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setDisplayZoomControls exists only from Honeycomb on, hence the version check.
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // Both overrides only call super; installing any WebViewClient keeps page navigation
        // inside this web view instead of handing it to a browser.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

    }

    /**
     * Sets the image pager to a square the width of the screen; the cast requires its parent to be
     * a FrameLayout.
     */
    private void adjustViewPagerSize() {
        int width = CommonUtils.getScreenWidth(this);

        android.widget.FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = width;
        params.height = width;
        viewPager.setLayoutParams(params);
    }

    /**
     * Installs a one-page placeholder image until the detail reply arrives and bindGoodsData sets
     * the real adapter.
     */
    private void setupImagePager() {
        PagerAdapter adapter = new PagerAdapter() {

            // Holds the most recently created page; destroyItem removes that view from the
            // container, which with one page is the only view.
            private ImageView pic;

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                pic = (ImageView) View.inflate(GoodsDetailsAct.this, R.layout.goods_detail_img_vp, null);
                container.addView(pic);
                return pic;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (pic != null) {
                    container.removeView(pic);
                }
            }
        };

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestSelected(DestDialogBean destBean) {
        if (destBean.getCityBkId() == null || destBean.getProBkId() == null || destBean.getDistBkid() == null) {
            addressText.setText("北京市北京市东城区");
            loadInventory("11", "11021", "11011");
        } else {
            addressText.setText(destBean.getLocation());
            loadInventory(destBean.getProBkId(), destBean.getCityBkId(), destBean.getDistBkid());

            SharedPreferences.Editor editor = CommonUtils.getSettingsPrefs().edit();
            editor.putString("province_bk_id", destBean.getProBkId());
            editor.putString("city_bk_id", destBean.getCityBkId());
            editor.putString("district_bk_id", destBean.getDistBkid());
            editor.putString("address", destBean.getLocation());
            // commit writes synchronously, so the choice is on disk before the method returns.
            editor.commit();

            MyApplication.provinceId = destBean.getProBkId();
            MyApplication.cityId = destBean.getCityBkId();
            MyApplication.districtId = destBean.getDistBkid();
            MyApplication.address = destBean.getLocation();
        }
    }

    // 保存历史记录
    private void saveHistory() {
        // Property names are joined with a trailing space each, for example "A" and "B" give "A B
        // ". The first image's m_url becomes the picture, or an empty string when there are no
        // images.
        ArrayList<GoodsDetailProBean> properties = goodsDetail.getListpro();
        StringBuilder sb = new StringBuilder();
        int size = properties.size();

        for (int i = 0; i < size; i++) {
            sb.append(properties.get(i).getName());
            sb.append(" ");
        }

        ArrayList<GoodsDetailImagesBean> images = goodsDetail.getListImage();
        String firstImg = "";
        if (images.size() > 0) {
            firstImg = images.get(0).getM_url();
        }

        // The ten placeholders bind in the order of the values array below, with the current time
        // last.
        String insertSql = "insert into t_hjk_user_history (product_id , good_id ,biku_id,good_name,good_discription,good_pic,good_price ,good_mrkprice,good_rebate,create_time) VALUES ( ?,?,?,?,?,?,?,?,?,?) ";
        String querySql = "select * from t_hjk_user_history where product_id = ?";

        String[] values = new String[]{goodsDetail.getProduct_id(), goodsDetail.getGoods_id(), goodsDetail.getBiku_id(),
                goodsDetail.getName(), sb.toString(), firstImg, goodsDetail.getPrice(), goodsDetail.getMktprice(),
                goodsDetail.getDiscount_rate(), String.valueOf(System.currentTimeMillis())};
        // Six values, the timestamp first and the product id last, for the update path of
        // DatabaseHelper.saveHistory; querySql checks whether the product is already in the
        // history table.
        String[] updateValues = {String.valueOf(System.currentTimeMillis()), goodsDetail.getName(),
                goodsDetail.getPrice(), goodsDetail.getMktprice(),
                goodsDetail.getDiscount_rate(), goodsDetail.getProduct_id()};

        DatabaseHelper.saveHistory(this, querySql, insertSql, new String[]{goodsDetail.getProduct_id()}, values, updateValues);
    }
}
