package com.app.widget.viewflow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.R;
import com.app.model.RegPkLabel;

import java.util.List;
import java.util.Observable;

/**
 * A step of the register PK dialog that shows labels as buttons: a tap notifies that label, the
 * close button notifies null.
 */
abstract class LabelFlow extends Observable {

    private final Context context;
    private View view;

    LabelFlow(Context context) {
        this.context = context;
    }

    /** Inflates the step's layout with one button per label (a String or a RegPkLabel). */
    protected void showLabels(int layout, List<?> choices) {
        // Each call inflates a new view and replaces the previous one; getView() is null until
        // this runs.
        view = View.inflate(context, layout, null);
        LinearLayout labels = (LinearLayout) view.findViewById(R.id.ll_labels);
        for (final Object choice : choices) {
            Button button = new Button(context);
            // A RegPkLabel shows its name; any other choice is cast to String, so other types
            // throw ClassCastException.
            button.setText(choice instanceof RegPkLabel ? ((RegPkLabel) choice).getName() : (String) choice);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Observable only notifies after setChanged(), so it is set again on every
                    // tap.
                    setChanged();
                    // Observers get the original object, a RegPkLabel or a String.
                    notifyObservers(choice);
                }
            });
            labels.addView(button);
        }
        view.findViewById(R.id.btn_flow_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChanged();
                // Observers take null as the close of the dialog.
                notifyObservers(null);
            }
        });
    }

    public View getView() {
        return view;
    }
}
