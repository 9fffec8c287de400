// Stand-in for SimonVT's net.simonvt.numberpicker.NumberPicker (a backport of the platform
// picker; the library is served by no registry). It is the platform android.widget.NumberPicker,
// with the backport's own listener type.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	/** Called when the picker's value changes, with the old and the new value. */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener onValueChangedListener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				onValueChangedListener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
