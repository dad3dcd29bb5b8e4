// Stand-in for the SlidingMenu library's SlidingMenu: a layout that takes the activity's window content
// and keeps a menu view behind it. showMenu() moves the content right (leaving behindOffset of it
// visible) and shows the menu; a tap on the visible content strip or a left swipe closes it again; in
// TOUCHMODE_FULLSCREEN a right swipe anywhere opens it. Opening and closing happen in one step.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** attachToActivity mode: the whole window content slides. The only mode provided. */
    public static final int SLIDING_WINDOW = 0;
    /** Menu on the left of the content. The only side provided. */
    public static final int LEFT = 0;
    /** Touch mode in which a swipe anywhere on the content opens the menu; other modes need showMenu(). */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final int touchSlop;
    private View content;
    private View menu;
    private int behindOffset;
    private int touchMode = TOUCHMODE_FULLSCREEN;
    private boolean menuShowing;
    private float downX, downY;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the window's content into this layout and puts this layout into the window. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild.getBackground() == null) {
            // The content must hide the menu behind it, so it gets the window background.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();
            if (background != 0) {
                decorChild.setBackgroundResource(background);
            }
        }
        decor.removeView(decorChild);
        addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = decorChild;
        decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout behind the content. */
    public void setMenu(int layoutRes) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState();
    }

    public void setMode(int mode) {
        // Only LEFT exists here.
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    /** Width of the content left visible while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        applyState();
    }

    public void setFadeDegree(float degree) {
        // The fade only shows while the menu is partly open, which never happens here.
    }

    public void setBehindScrollScale(float scale) {
        // The menu scroll only shows while the menu is partly open, which never happens here.
    }

    public void setOnOpenListener(OnOpenListener l) {
        openListener = l;
    }

    public void setOnOpenedListener(OnOpenedListener l) {
        openedListener = l;
    }

    public void setOnCloseListener(OnCloseListener l) {
        closeListener = l;
    }

    public void setOnClosedListener(OnClosedListener l) {
        closedListener = l;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        if (openListener != null) {
            openListener.onOpen();
        }
        menuShowing = true;
        applyState();
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
        menuShowing = false;
        applyState();
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    private void applyState() {
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
            menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
            menu.requestLayout();
        }
        if (content != null) {
            content.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null) {
            content.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
        }
    }

    private boolean onContent(float x) {
        return content != null && x >= content.getLeft() + content.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // While the menu is open, the visible content strip does not take touches.
                return menuShowing && onContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) <= touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
                    return false;
                }
                return menuShowing ? dx < 0 : dx > 0 && touchMode == TOUCHMODE_FULLSCREEN;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (menuShowing && (dx < -touchSlop || Math.abs(dx) <= touchSlop && onContent(downX))) {
                showContent();
            } else if (!menuShowing && dx > touchSlop && touchMode == TOUCHMODE_FULLSCREEN) {
                showMenu();
            }
        }
        return true;
    }
}
