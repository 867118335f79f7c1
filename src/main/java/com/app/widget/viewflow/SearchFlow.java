package com.app.widget.viewflow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.R;
import com.app.model.response.RegisterPkResponse;

import java.util.Observable;

/**
 * Search step of the register PK dialog: one button per search label of the register answer. A
 * tap notifies the label (a String), the close button notifies null.
 */
public class SearchFlow extends Observable {

    private Context context;
    private View view;

    public SearchFlow(Context context) {
        this.context = context;
    }

    public void initView() {
        view = View.inflate(context, R.layout.flow_search, null);
        LinearLayout labels = (LinearLayout) view.findViewById(R.id.ll_labels);
        for (final String label : RegisterPkResponse.getResponse().getSearchLabelList()) {
            Button button = new Button(context);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChanged();
                    notifyObservers(label);
                }
            });
            labels.addView(button);
        }
        view.findViewById(R.id.btn_flow_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChanged();
                notifyObservers(null);
            }
        });
    }

    public View getView() {
        return view;
    }
}
