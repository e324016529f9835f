package br.com.garlazo.biblestudy.presentday.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/* Skeleton: finished by the main screen issue. */
public class LinearLayoutEx extends LinearLayout {

	public LinearLayoutEx(Context context, AttributeSet attrs) { super(context, attrs); }
}
