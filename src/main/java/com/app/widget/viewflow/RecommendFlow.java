package com.app.widget.viewflow;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.R;
import com.app.model.RegPkLabel;
import com.app.model.response.RegisterPkResponse;

import java.util.Observable;

/**
 * Recommend step of the register PK dialog: one button per PK label of the register answer. On
 * initView it notifies the answer's success title as a String; a tap notifies the RegPkLabel, the
 * close button notifies null.
 */
public class RecommendFlow extends Observable {

    private Context context;
    private View view;

    public RecommendFlow(Context context) {
        this.context = context;
    }

    public void initView() {
        RegisterPkResponse response = RegisterPkResponse.getResponse();
        view = View.inflate(context, R.layout.flow_recommend, null);
        LinearLayout labels = (LinearLayout) view.findViewById(R.id.ll_labels);
        for (final RegPkLabel label : response.getListRegPkLabel()) {
            Button button = new Button(context);
            button.setText(label.getName());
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
        // null would close the dialog, so a missing title is not sent
        if (response.getRegSucTitle() != null) {
            setChanged();
            notifyObservers(response.getRegSucTitle());
        }
    }

    public View getView() {
        return view;
    }
}
