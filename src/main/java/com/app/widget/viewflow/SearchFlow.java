package com.app.widget.viewflow;

import android.content.Context;

import com.app.R;
import com.app.model.response.RegisterPkResponse;

/**
 * Search step of the register PK dialog: one button per search label of the register answer. A
 * tap notifies the label (a String), the close button notifies null.
 */
public class SearchFlow extends LabelFlow {

    public SearchFlow(Context context) {
        super(context);
    }

    public void initView() {
        // Search labels are Strings, and ResultFlow shows them. A String from RecommendFlow is its
        // title, which ResultFlow skips.
        showLabels(R.layout.flow_search, RegisterPkResponse.getResponse().getSearchLabelList());
    }
}
