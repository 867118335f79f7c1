/*
 * Shows a title-less dialog whose number wheel lists age labels from 18岁 to 60岁, and reports the
 * outcome to a ValueListener that the caller sets beforehand. The wheel works on indices into the
 * label array. OK hands the chosen label string, not a number, to onValue. The cancel button
 * cancels the dialog, which reaches onCancel just as the back key does.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.app.R;

/**
 * Age picker ("18岁" to "60岁", 25 at first). OK hands the chosen value to onValue; the cancel
 * button or back hands over to onCancel.
 */
public class NewAgePickerDialog extends DialogFragment {

	private static final int MIN_AGE = 18;
	private static final int MAX_AGE = 60;
	private ValueListener valueListener;

	public static NewAgePickerDialog newInstance() {
		return new NewAgePickerDialog();
	}

	public void setValueListener(ValueListener listener) {
		valueListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.AgePickerTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.age_picker_dialog, container, false);
		// 60 - 18 + 1 = 43 labels, and index i holds age 18 + i, so index 0 is 18岁 and index 42 is
		// 60岁.
		final String[] ages = new String[MAX_AGE - MIN_AGE + 1];
		for (int i = 0; i < ages.length; i++) {
			ages[i] = (MIN_AGE + i) + "岁";
		}
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.age_picker);
		picker.setDisplayedValues(ages);
		picker.setMinValue(0);
		picker.setMaxValue(ages.length - 1);
		// 25 - 18 = 7, the index of the 25岁 label, since the wheel counts indices rather than
		// ages.
		picker.setValue(25 - MIN_AGE);
		// Keeps the wheel's text field from taking focus, so the wheel only scrolls and no
		// keyboard opens.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not go through onCancel, so OK notifies onValue only.
				dismiss();
				if (valueListener != null) {
					valueListener.onValue(ages[picker.getValue()]);
				}
			}
		});
		view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().cancel();
			}
		});
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (valueListener != null) {
			valueListener.onCancel();
		}
	}

	public interface ValueListener {
		void onValue(String value);

		void onCancel();
	}
}
