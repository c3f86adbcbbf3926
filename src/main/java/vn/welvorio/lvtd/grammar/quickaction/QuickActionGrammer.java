/*
 * Shows a popup list of tappable text items, each built from an ActionItemGrammer, either just
 * below or above an anchor view or next to a touch point, whichever side has more room. Callers
 * add items with addActionItem, which inflates one row per item into the track layout, then call
 * one of the show methods, which measure the root view, work out a screen position and an
 * animation style and open the inherited window. A click reports the item's position and action id
 * to the item listener and, unless the item is sticky, closes the popup. The dismiss listener is
 * told only when the popup closes without such an item click.
 */
package vn.welvorio.lvtd.grammar.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.welvorio.lvtd.grammar.R;

/**
 * QuickAction dialog, shows a list of action items as text in a popup.
 */
public class QuickActionGrammer extends PopupWindowsGrammer implements PopupWindow.OnDismissListener {
	/**
	 * Arrow buttons looked up in setRootViewId; the touch-based show path only hides them.
	 */
	private ImageButton mArrowR;
	private ImageButton mArrowL;
	private ImageButton mArrowtL;
	private ImageButton mArrowtR;
	/**
	 * Static, so one flag is shared by every instance: show sets it, while registering a dismiss
	 * listener or a notified dismiss clears it.
	 */
	public static boolean isshow = false;
	private LayoutInflater inflater;
	private ScrollView scroller;
	/**
	 * Index the next item row goes to in the track; it matches the item's index in mActionItemList
	 * because both grow by one per addActionItem.
	 */
	private int mChildPos;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	private List<ActionItemGrammer> mActionItemList = new ArrayList<ActionItemGrammer>();

	/**
	 * True once a non-sticky item was clicked during the current showing, so onDismiss can tell an
	 * action close from any other close.
	 */
	private boolean mDidAction;

	/**
	 * Container holding the item rows; it is also the view the track animation runs on.
	 */
	private ViewGroup mTrack;
	private Animation mTrackAnim;

	private boolean mAnimateTrack;

	private int mAnimStyle;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;

	/**
	 * Constructor for default vertical layout
	 * 
	 * @param context Context
	 */
	public QuickActionGrammer(Context context) {
		super(context);
		// The inflater must be set before setRootViewId runs below, since that method inflates
		// with it.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);

		// Curve values: t = 0 gives 1.2 - 1.21 = -0.01, the peak 1.2 comes near t = 0.71 (inner =
		// 0), and t = 1 gives 1.2 - 0.2025 = 0.9975, so the track overshoots and settles near its
		// end.
		mTrackAnim.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;

				return 1.2f - inner * inner;
			}
		});

		setRootViewId(R.layout.quickaction_grammar);

		mAnimStyle = ANIM_AUTO;
		mAnimateTrack = true;
		mChildPos = 0;
	}

	/**
	 * Get action item at an index
	 * 
	 * @param index Index of item (position from callback)
	 * 
	 * @return Action Item at the position
	 */
	public ActionItemGrammer getActionItem(int index) {
		return mActionItemList.get(index);
	}

	/**
	 * Set root view.
	 * 
	 * @param id Layout resource id
	 */
	public void setRootViewId(int id) {
		// Replaces the whole content view; rows added earlier stay in the old track, so this is
		// meant to be called before any addActionItem.
		mRootView = inflater.inflate(id, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);

		mArrowR = (ImageButton) mRootView.findViewById(R.id.ib_R);
		mArrowL = (ImageButton) mRootView.findViewById(R.id.ib_L);
		mArrowtL = (ImageButton) mRootView.findViewById(R.id.ib_tL);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		scroller = (ScrollView) mRootView.findViewById(R.id.scroll);
		setContentView(mRootView);
	}
public void setAnimateTrack(boolean animateTrack) {
		mAnimateTrack = animateTrack;
	}
	/**
	 * Set animation style
	 * 
	 * @param mAnimStyle animation style, default is set to ANIM_AUTO
	 */
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	/**
	 * Add action item
	 * 
	 * @param action {@link ActionItemGrammer}
	 */
	public void addActionItem(ActionItemGrammer action) {
		// The item is added to the list and the row to the track in the same call, keeping list
		// index and row index equal.
		mActionItemList.add(action);

		String title = action.getTitle();

		View container = inflater.inflate(R.layout.action_item, null);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		 // A null title hides the text view instead of showing empty text.
		 if (title != null) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}
		

		// Copied into finals so each row's listener keeps its own position and id, not the
		// counter's later value.
		final int pos = mChildPos;
		final int actionId = action.getActionId();

		container.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickActionGrammer.this, pos,
							actionId);
				}

				// The item is fetched by the captured position, which relies on the list never
				// being reordered or shrunk.
				if (!getActionItem(pos).isSticky()) {
					mDidAction = true;

					// Dismissal is posted so it runs after the current click handling has
					// finished.
					v.post(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		});

		container.setFocusable(true);
		container.setClickable(true);

		mTrack.addView(container, mChildPos);

		mChildPos++;
	}

	/**
	 * Set listener for action item clicked.
	 * 
	 * @param listener Listener
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Show quickaction popup under the anchor view, or above it when there is more room there.
	 */
	public void show(View anchor) {
		// preShow and the mWindow, mWindowManager and mRootView fields come from the
		// PopupWindowsGrammer superclass.
		preShow();
		isshow = true;
		mDidAction = false;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		// The popup size must be measured before positioning, since the placement below uses its
		// width and height.
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		// Keeps the popup on screen horizontally: screen 720, popup 300 and anchor left 600 gives
		// 900 > 720, so x becomes 420.
		int xPos = anchorRect.left;
		if (xPos + rootWidth > screenWidth)
			xPos = Math.max(0, screenWidth - rootWidth);
		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		// Shows above when there is strictly more space above the anchor than below it; a tie
		// places it below.
		boolean onTop = (dyTop > dyBottom) ? true : false;
		// Above, the top is clamped to 0 if the popup is taller than the space over the anchor.
		int yPos = onTop ? Math.max(0, anchorRect.top - rootHeight) : anchorRect.bottom;

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (mAnimateTrack)
			mTrack.startAnimation(mTrackAnim);
	}

	/**
	 * Show quickaction popup. Popup is positioned at the touch point, above or below it depending on the free space.
	 * 
	 */
	public void show(View anchor, MotionEvent m) {
		preShow();
		isshow = true;

		int xPos, yPos;

		int[] location = new int[2];
		mDidAction = false;
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		// Raw coordinates are screen-relative, matching showAtLocation's coordinates.
		xPos = ((int) m.getRawX());
		int dyLeft = xPos;
		int dyRight = screenWidth - xPos;
		// Screen 720, popup 300, touch x 650: 70 px to the right, so x moves left by 230 to 420;
		// at touch x 100 it only shifts 20 px to 80, and below 20 it becomes 0.
		if (rootWidth > dyRight)
			xPos = xPos - (rootWidth - dyRight);
		else
			xPos = (xPos < 20) ? 0 : xPos - 20;
		yPos = ((int) m.getRawY());
		int dyTop = yPos;
		int dyBottom = screenHeight - yPos;
		boolean onTop = (dyTop > dyBottom) ? true : false;
		// When the popup does not fit on its chosen side, the scroll view's height is shrunk so
		// the list scrolls instead of leaving the screen.
		if (onTop) {
			if (rootHeight > dyTop) {
				yPos = 10;
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				// Above the touch, the scroll height becomes the space above minus the anchor's
				// height and the window is pinned 10 px from the top.
				l.height = dyTop - anchor.getHeight();
			} else {
				yPos = yPos - rootHeight;
			}
		} else {
			if (rootHeight > dyBottom) {
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				// The new height stays in the scroller's layout params; nothing here resets it for
				// later shows.
				l.height = dyBottom ;
			}
		}
		Log.i("QuickActionGrammar", dyTop + " - " + dyBottom + " - " + yPos
				+ " - " + onTop);

		// Must come before setAnimationStyle, since showArrow overwrites mAnimStyle with the left
		// or right style that call then reads.
		showArrow(m, onTop);
		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (mAnimateTrack)
			mTrack.startAnimation(mTrackAnim);
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth screen width
	 * @param requestedX distance from left edge
	 * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
	 *        and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		// In ANIM_AUTO the anchor's center x picks the style by screen quarter, e.g. at width 720
		// it is left up to 180, center from 181 to 539 and right from 540.
		int arrowPos = requestedX;

		switch (mAnimStyle) {
		case ANIM_GROW_FROM_LEFT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_AUTO:
			if (arrowPos <= screenWidth / 4) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4
					&& arrowPos < 3 * (screenWidth / 4)) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopDownMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			}

			break;
		}
	}

	/**
	 * Hide the arrows and pick the animation style from the touch position
	 * 
	 * @param m touch event
	 * @param onTop whether the popup is shown above the touch point
	 */
	private void showArrow(MotionEvent m, boolean onTop) {
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// getX is relative to the view that received the event, yet it is compared with half of
		// the screen width.
		if (m.getX() <= screenWidth / 2) {
			if (onTop) {
				mArrowR.setVisibility(View.INVISIBLE);
				mArrowL.setVisibility(View.INVISIBLE);
				mArrowtL.setVisibility(View.INVISIBLE);
			} else {
				mArrowL.setVisibility(View.INVISIBLE);
				mArrowR.setVisibility(View.INVISIBLE);
				mArrowtL.setVisibility(View.INVISIBLE);
			}
			// The chosen style is stored for good, replacing any style set earlier through
			// setAnimStyle; only the right half shown above ends up with the right style.
			setAnimStyle(ANIM_GROW_FROM_LEFT);
		} else {
			if (onTop) {
				mArrowL.setVisibility(View.INVISIBLE);
				mArrowR.setVisibility(View.INVISIBLE);
				mArrowtL.setVisibility(View.INVISIBLE);
				setAnimStyle(ANIM_GROW_FROM_RIGHT);
			} else {
				mArrowL.setVisibility(View.INVISIBLE);
				mArrowR.setVisibility(View.INVISIBLE);
				mArrowtL.setVisibility(View.INVISIBLE);
				setAnimStyle(ANIM_GROW_FROM_LEFT);
			}

		}

	}

	public void setOnDismissListener(OnDismissListener listener) {
		// Registers this object as the window's dismiss listener, which routes closes to onDismiss
		// below.
		setOnDismissListener(this);

		isshow = false;

		mDismissListener = listener;
	}
	public boolean isshow() {
		return isshow;
	}
	@Override
	public void onDismiss() {
		// Closes caused by a non-sticky item click are not reported, and isshow is cleared only
		// when a listener was notified.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
			isshow = false;
		}
	}

	/**
	 * Listener for item click
	 */
	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickActionGrammer source, int pos,
				int actionId);
	}

	/**
	 * Listener for window dismiss
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}
