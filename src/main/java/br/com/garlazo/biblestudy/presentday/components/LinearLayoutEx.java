/*
 * A LinearLayout subclass with only the inflation constructor, so it can be named in layout XML;
 * it keeps its parent's behaviour unchanged.
 */
package br.com.garlazo.biblestudy.presentday.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*
 * LinearLayoutEx
 * =================================================
 * The LinearLayout of Main's work area, where the screens of the content are shown
 */
public class LinearLayoutEx extends LinearLayout {

	public LinearLayoutEx(Context context, AttributeSet attrs) { super(context, attrs); }
}
