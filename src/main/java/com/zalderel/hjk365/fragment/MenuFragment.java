/*
 * Left slide-out menu: a user panel with avatar and name above a list whose rows carry a MenuBean
 * tag. The caller supplies the list adapter through setMenuAdapter once the view exists and drives
 * showMenu and hideMenu. Those animations are built only by the Context constructor. onResume
 * reloads the avatar from UserSession. A panel click opens the profile or login screen, and menu
 * ids 101 to 107 open their screens, most of them only when logged in.
 */
package com.zalderel.hjk365.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.AboutAct;
import com.zalderel.hjk365.activity.AddressAct;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.MyCouponsListAct;
import com.zalderel.hjk365.activity.MySelfAct;
import com.zalderel.hjk365.activity.OrderListAct;
import com.zalderel.hjk365.activity.UserCollectAct;
import com.zalderel.hjk365.activity.UserCommentAct;
import com.zalderel.hjk365.activity.UserHistoryAct;
import com.zalderel.hjk365.adapter.ImageGridAdapter;
import com.zalderel.hjk365.adapter.MenuAdapter;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.MenuBean;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Left menu.
 */

@SuppressLint("ValidFragment") public class MenuFragment extends Fragment {

    private Activity activity;
    /**
     * Rebuilt for each row in animateItems; only the last one stays referenced.
     */
    private TranslateAnimation itemAnimation;
    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;
    private TranslateAnimation slideOut;
    /**
     * Static, shared by all instances; used only for the delayed item animation.
     */
    private static Handler handler = new Handler();

    private ListView menuList;
    private RelativeLayout userPanel;
    private TextView nameView;
    private MenuAdapter menuAdapter;
    private ImageView avatarView, avatarBackground;

    /**
     * Only the Context constructor sets the animations; with this one they stay null. activity is
     * set again in onCreateView.
     */
    public MenuFragment() {
    }

    /**
     * The context must be an Activity, or the cast throws.
     */
    public MenuFragment(Context context) {
        activity = (Activity) context;
        fadeIn = new AlphaAnimation(0, 1);
        // 1 ms, so the panel appears almost at once.
        fadeIn.setDuration(1);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(50);
        // Fill after keeps the panel transparent once the fade ends.
        fadeOut.setFillAfter(true);
        fadeOut.setFillEnabled(true);

        // Moves the list 300 px left in 200 ms; with no fill it returns to place afterwards.
        slideOut = new TranslateAnimation(0, -300, 0, 0);
        slideOut.setDuration(200);
    }

    public void hideMenu() {
        // Needs onCreateView to have run and the Context constructor to have built the animations.
        userPanel.startAnimation(fadeOut);
        menuList.startAnimation(slideOut);
    }

    public void showMenu() {
        userPanel.startAnimation(fadeIn);
        // Rows may not be laid out yet; in that case the item animation is tried once more 10 ms
        // later.
        if (menuList.getChildCount() > 0) {
            animateItems();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateItems();
                }
            }, 10);
        }
    }

    private void animateItems() {
        for (int i = 0, len = menuList.getChildCount(); i < len; i++) {
            // Staggered entry: row 0 slides from -80 px in 120 ms, row 2 from -140 px in 360 ms,
            // so lower rows arrive later.
            itemAnimation = new TranslateAnimation(
                    -80 - i * 30, 0, 0, 0);
            itemAnimation.setDuration((i + 1) * 120);
            menuList.getChildAt(i).startAnimation(itemAnimation);
        }
    }

    public void setNewBadgeCount(int count) {
        // Child 2 is the third row currently laid out, not adapter position 2; nothing changes if
        // it isn't laid out.
        if (menuList.getChildAt(2) != null) {
            ImageView imgNew = (ImageView) menuList.getChildAt(2).findViewById(R.id.iv_new);
            if (count > 0) {
                imgNew.setVisibility(View.VISIBLE);
            } else {
                imgNew.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset from the host so instances made with the no-argument constructor also get an
        // activity.
        activity = getActivity();
        // Inflated with no parent, so the layout root gets no params from a container.
        View view = inflater.inflate(R.layout.menu, null);
        userPanel = (RelativeLayout) view.findViewById(R.id.rl_menu_first);
        userPanel.setOnClickListener(userClickListener);
        avatarView = (ImageView) view.findViewById(R.id.iv_user_icon);
        avatarBackground = (ImageView) view.findViewById(R.id.iv_bg_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_user_name);

        menuList = (ListView) view.findViewById(R.id.lv_menu_container);
        menuList.setOnItemClickListener(menuClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String imagePath = null;
        // The path is read only when user info exists; an empty path shows the default avatar and
        // hides the background image.
        if (UserSession.getInstance().getUserInfo() != null) {
            imagePath = UserSession.getInstance().getUserInfo().getImagepath();
        }
        if (!TextUtils.isEmpty(imagePath)) {
            avatarBackground.setVisibility(View.VISIBLE);
            // Image options come from MySelfAct.displayOptions.
            ImageLoader.getInstance().displayImage(imagePath, avatarView, MySelfAct.displayOptions, new ImageGridAdapter.ImageLoadListener());
        } else {
            avatarBackground.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.avatar);
        }
    }

    public void refreshUserName() {
        UserInfoBean infoBean = UserSession.getInstance().getUserInfo();
        if (infoBean != null) {
            nameView.setText(infoBean.getNick_name());
        } else {
            // With no user info the name slot shows the login prompt.
            nameView.setText("登录");
        }
    }

    public void setMenuAdapter(MenuAdapter menuAdapter) {
        this.menuAdapter = menuAdapter;
        // menuList must exist, so call this only after onCreateView.
        menuList.setAdapter(menuAdapter);
    }

    public void notifyMenuChanged() {
        if (menuAdapter != null) {
            // Does nothing until an adapter has been set.
            menuAdapter.resetCachedViews();
        }
    }

    public boolean hasNoAdapter() {
        return menuAdapter == null;
    }

    /**
     * 下面是自定义的监听匿名实现类集合
     */

    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The loggedIn flag picks profile or login; login is told it came from MainAct via
            // "activityFlag".
            if (UserSession.getInstance().loggedIn) {
                intent.setClass(activity, MySelfAct.class);
                activity.startActivity(intent);
            } else {
                intent.setClass(activity, LoginAct.class);
                intent.putExtra("activityFlag", "MainAct");
                activity.startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The MenuBean is read from the tag of the row's iv_item_name view, so every row must
            // carry one.
            TextView tvItemName = (TextView) view.findViewById(R.id.iv_item_name);
            MenuBean menuBean = (MenuBean) tvItemName.getTag();
            Intent intent = new Intent();
            // Unknown ids do nothing; 104 and 107 open without a login check.
            switch (menuBean.getMenuId()) {
                case 101:
                    if (UserSession.getInstance().loggedIn) {//判断用户是否已登录，其他功能同理
                        intent.setClass(activity, OrderListAct.class);
                        activity.startActivity(intent);
                    } else {
                        intent.setClass(activity, LoginAct.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 102:
                    if (UserSession.getInstance().loggedIn) {
                        intent.setClass(activity, UserCollectAct.class);
                        activity.startActivity(intent);
                    } else {
                        intent.setClass(activity, LoginAct.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 103:
                    if (UserSession.getInstance().loggedIn) {
                        intent.setClass(activity, MyCouponsListAct.class);
                        activity.startActivity(intent);
                    } else {
                        intent.setClass(activity, LoginAct.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 104:
                    intent.setClass(activity, UserHistoryAct.class);
                    activity.startActivity(intent);
                    break;
                case 105:
                    if (UserSession.getInstance().loggedIn) {//判断用户是否已登录
                        intent.setClass(activity, AddressAct.class);
                        // Opens the address screen with "from" set to true.
                        intent.putExtra("from", true);
                        activity.startActivity(intent);
                    } else {
                        intent.setClass(activity, LoginAct.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 106:
                    if (UserSession.getInstance().loggedIn) {
                        intent.setClass(activity, UserCommentAct.class);
                        activity.startActivity(intent);
                    } else {
                        intent.setClass(activity, LoginAct.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 107:
                    intent.setClass(activity, AboutAct.class);
                    activity.startActivity(intent);
                    break;
            }
        }
    };

}
