package com.yy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * Title bar placed in a layout with a fragment tag: a left button and a title.
 */
public class ActionBarFragment extends Fragment {
	private View leftButton;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar_fragment, container, false);
		// Filled only here, so setLeftButton and setTitle throw NullPointerException before the
		// view exists.
		leftButton = view.findViewById(R.id.left_btn);
		title = (TextView) view.findViewById(R.id.title);
		return view;
	}

	/** Sets the left button's background and what a tap on it does. */
	public void setLeftButton(int drawable, final OnLeftClickListener listener) {
		leftButton.setBackgroundResource(drawable);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is accepted by setLeftButton and fails only on the tap.
				listener.onClick(v);
			}
		});
	}

	public void setTitle(String text) {
		// Like setLeftButton, this needs onCreateView to have run.
		title.setText(text);
	}

	public interface OnLeftClickListener {
		void onClick(View v);
	}
}
