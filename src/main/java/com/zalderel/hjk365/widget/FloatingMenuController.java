/*
 * Wires an activity's floating buttons: a back-to-top button that calls an OnToTopClickListener,
 * plus buttons for the user center, orders, favorites and shopping cart. setup must run first;
 * until then toTopButton is null and showToTop and hideToTop do nothing. The to-top button fades
 * in and out with two 300 ms alpha animations, built once in the constructor and reused.
 */
package com.zalderel.hjk365.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.OrderListAct;
import com.zalderel.hjk365.activity.ShoppingCarAct;
import com.zalderel.hjk365.activity.UserCollectAct;
import com.zalderel.hjk365.base.UserSession;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 浮动菜单控制器，控制回到顶部，个人中心，我的订单，我的收藏和购物车
 * 
 */
public class FloatingMenuController {
	private ImageView toTopButton;
	private OnToTopClickListener listener;

	private boolean toTopVisible = true;

	public interface OnToTopClickListener {
		public void onToTopClick();
	}

	private AlphaAnimation fadeIn, fadeOut;

	public FloatingMenuController() {
		// Fill-after keeps the end alpha once an animation finishes, so a faded-in button stays
		// opaque.
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(300);
		fadeIn.setFillEnabled(true);
		fadeIn.setFillAfter(true);

		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);
		fadeOut.setFillEnabled(true);
		fadeOut.setFillAfter(true);
	}

	/**
	 * 
	 * @param activity
	 *            当前Activity
	 * @param slidingMenu
	 *            侧滑菜单控件
	 */
	public void setup(final Activity activity, final SlidingMenu slidingMenu) {
		toTopButton = (ImageView) activity.findViewById(R.id.to_top);
		LinearLayout userCenter = (LinearLayout) activity.findViewById(R.id.float_user);
		LinearLayout myOrder = (LinearLayout) activity.findViewById(R.id.float_order);
		LinearLayout myCollect = (LinearLayout) activity.findViewById(R.id.float_collect);
		LinearLayout shoppingCart = (LinearLayout) activity.findViewById(R.id.float_shopping_cart);

		// bind click action to appropriate views
		toTopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setListener may be called before or after
				// setup; with none set, the tap does nothing.
				if (listener != null) {
					listener.onToTopClick();
				}
			}
		});

		userCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user center button only opens the sliding menu.
				slidingMenu.showMenu();
			}
		});

		myOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Login state is read on each tap, so a later login or logout takes effect without
				// calling setup again; logged-out users are sent to the login screen instead.
				if (UserSession.getInstance().loggedIn) {
					intent.setClass(activity, OrderListAct.class);
					activity.startActivity(intent);
				} else {
					intent.setClass(activity, LoginAct.class);
					activity.startActivity(intent);
				}
			}
		});

		myCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same login rule as orders; the shopping cart below opens without it.
				if (UserSession.getInstance().loggedIn) {
					intent.setClass(activity, UserCollectAct.class);
					activity.startActivity(intent);
				} else {
					intent.setClass(activity, LoginAct.class);
					activity.startActivity(intent);
				}
			}
		});

		shoppingCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShoppingCarAct.class);
				activity.startActivity(intent);
			}
		});
	}

	public void showToTop() {
		if(toTopButton!=null){
			toTopVisible = false;
			// It only fades in when the button is not already on screen, so repeated calls do not
			// restart the animation; isShown is also false when any ancestor is not visible.
			if (!toTopButton.isShown()) {
				toTopButton.clearAnimation();
				toTopButton.startAnimation(fadeIn);
				toTopButton.setClickable(true);
				toTopButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideToTop(boolean visible, boolean canAnim) {
		toTopVisible = visible;

		if (toTopButton != null) {
			if (toTopButton.isShown()) {
				toTopButton.clearAnimation();
				// With canAnim false the button disappears at once; either way it stops taking
				// taps.
				if (canAnim) {
					toTopButton.startAnimation(fadeOut);
				}
				toTopButton.setClickable(false);
				toTopButton.setVisibility(View.GONE);
			}
		}
	}

	public void setListener(OnToTopClickListener listener) {
		this.listener = listener;
	}
}
