package br.com.garlazo.biblestudy.presentday.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/* Skeleton: finished by the main screen issue. */
public class SlideHolder extends FrameLayout {

	private boolean mOpened = false;

	public SlideHolder(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setAllowInterceptTouch(boolean allow) { }

	public void setDispatchTouchWhenOpened(boolean dispatch) { }

	public boolean isOpened() { return mOpened; }

	public void toggle() { mOpened = !mOpened; }
}
