package com.zalderel.hjk365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to an OnScrollChangedListener.
 */
public class AdvancedScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(View view, int left, int top, int oldLeft, int oldTop);
	}

	private OnScrollChangedListener listener;

	public AdvancedScrollView(Context context) {
		super(context);
	}

	public AdvancedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
