package com.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Map of nearby users, opened by RegisterPkDialog with the config's lbsFlag as extra "lbsFlag".
 */
public class MapUsersActivity extends Activity {

    /**
     * The lbsFlag extra is not read here; the view is built in code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("附近的人");
        setContentView(view);
    }
}
