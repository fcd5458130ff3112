/*
 * A LinearLayout that keeps a checked flag and adds the platform checked state to its drawable
 * state, so a state-list background can show the checked look. Each method also writes its own
 * name into public fields, and crashLog keeps appending names to build up the call sequence.
 */
package com.torvovel.esharapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CheckableBackground extends LinearLayout {

	/**
	 * This is merged into the drawable state only while the layout is checked.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean mChecked = false;
	private Context mContext;

	public String crashLog = "";
	public String className = "CheckableBackground";
	public String methodname = "";

	public CheckableBackground(Context context, AttributeSet attrs) {
		super(context, attrs);

		methodname = "CheckableBackground()";
		crashLog = crashLog + " CheckableBackground()";

		mContext = context;
	}

	public boolean isChecked() {

		methodname = "isChecked()";
		crashLog = crashLog + " isChecked()";

		return mChecked;
	}

	public void setChecked(boolean checked) {

		methodname = "setChecked()";
		crashLog = crashLog + " setChecked()";

		// The drawable state is rebuilt only when the value really changes, so setting the same
		// value again costs nothing.
		if (checked != mChecked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	public void toggle() {
		methodname = "toggle()";
		crashLog = crashLog + " toggle()";
		setChecked(!mChecked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {

		methodname = "onCreateDrawableState()";
		crashLog = crashLog + " onCreateDrawableState()";

		// One extra slot is asked for so that the checked state merged below has room in the
		// returned array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
