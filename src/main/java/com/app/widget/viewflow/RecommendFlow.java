package com.app.widget.viewflow;

import android.content.Context;

import com.app.R;
import com.app.model.response.RegisterPkResponse;

/**
 * Recommend step of the register PK dialog: one button per PK label of the register answer. On
 * initView it notifies the answer's success title as a String; a tap notifies the RegPkLabel, the
 * close button notifies null.
 */
public class RecommendFlow extends LabelFlow {

    public RecommendFlow(Context context) {
        super(context);
    }

    public void initView() {
        RegisterPkResponse response = RegisterPkResponse.getResponse();
        // The labels are built before the title goes out, so observers can already call getView()
        // when they hear it.
        showLabels(R.layout.flow_recommend, response.getListRegPkLabel());
        // null would close the dialog, so a missing title is not sent
        if (response.getRegSucTitle() != null) {
            // Without setChanged(), notifyObservers sends nothing.
            setChanged();
            notifyObservers(response.getRegSucTitle());
        }
    }
}
