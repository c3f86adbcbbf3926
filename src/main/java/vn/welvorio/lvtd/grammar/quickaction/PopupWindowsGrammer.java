/*
 * Holds a PopupWindow and the one view it shows. Callers give the view through setContentView and
 * may add a dismiss listener. A subclass calls preShow before showing the window; preShow checks
 * that the view was given, sizes the window to the view and lets an outside tap close it. dismiss
 * closes the window from code.
 */
package vn.welvorio.lvtd.grammar.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow holding one root view; a touch outside it closes it.
 */
public class PopupWindowsGrammer {
	protected PopupWindow mWindow;
	/**
	 * Kept beside the window's own content so that preShow can tell whether setContentView was
	 * ever called.
	 */
	protected View mRootView;
	protected WindowManager mWindowManager;

	public PopupWindowsGrammer(Context context) {
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Readies the window before it is shown; setContentView must have been called.
	 */
	protected void preShow() {
		if (mRootView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		// The transparent background leaves only the root view visible; with focusable and
		// outside-touchable set, it lets a tap outside the view close the window.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
