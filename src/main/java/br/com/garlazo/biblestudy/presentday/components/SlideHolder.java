/*
 * A slide-menu container: toggle flips mOpened, shows or hides the first child and requests a
 * layout, and onLayout then shifts the second child right by the menu's measured width.
 * dispatchTouchEvent watches each gesture, turns a wide enough horizontal drag into a toggle and,
 * while the menu is open, can swallow touches on the content.
 */
package br.com.garlazo.biblestudy.presentday.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/*
 * SlideHolder
 * =================================================
 * Holds the slide menu (first child) beside the content (second child): closed, the menu is
 * hidden and the content fills the holder; opened, the content is pushed right by the menu's width
 */
public class SlideHolder extends FrameLayout {

	private boolean mOpened = false;
	private boolean mAllowInterceptTouch = true;
	private boolean mDispatchTouchWhenOpened = false;

	/** Where the current touch went down. */
	private float mDownX = 0;

	public SlideHolder(Context context, AttributeSet attrs) { super(context, attrs); }

	/** Whether a horizontal swipe (a quarter of the width) may open or close the menu. */
	public void setAllowInterceptTouch(boolean allow) { mAllowInterceptTouch = allow; }

	/** Whether touches reach the content while the menu is opened. */
	public void setDispatchTouchWhenOpened(boolean dispatch) { mDispatchTouchWhenOpened = dispatch; }

	public boolean isOpened() { return mOpened; }

	/** Opens the menu when it is closed, closes it when it is opened. */
	public void toggle()
	{
		mOpened = !mOpened;
		getChildAt(0).setVisibility(mOpened ? View.VISIBLE : View.GONE);
		requestLayout();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The menu starts hidden to match mOpened being false.
		getChildAt(0).setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// This runs after FrameLayout has placed both children at the left edge, so the offset is
		// applied again on every layout while the menu is open.
		if (mOpened)
			getChildAt(1).offsetLeftAndRight(getChildAt(0).getMeasuredWidth());
	}

	/** A swipe to the right opens the menu, one to the left closes it; the touched view gets a cancel. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The down position is the reference against which later moves are measured.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownX = ev.getX();
		else if (mAllowInterceptTouch && ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > getWidth() / 4 && (ev.getX() > mDownX) != mOpened) {
			// The drag must exceed a quarter of the width and point the opening way: on a 400 px
			// holder, 101 px right opens a closed menu and 101 px left closes an open one.
			toggle();
			// The event is sent down as a cancel so the child that received the down ends its
			// press or scroll.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			return super.dispatchTouchEvent(ev);
		}
		// While the menu is open, touches at or right of the content's left edge are consumed
		// unless dispatch is allowed, and touches on the menu pass through.
		if (mOpened && !mDispatchTouchWhenOpened && ev.getX() >= getChildAt(1).getLeft())
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
