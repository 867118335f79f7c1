/*
 * Runs a full-screen dialog that switches between three view "flows" by acting as a
 * java.util.Observer of each flow. It starts with the recommend flow when the stored
 * RegisterPkResponse has a label list, and with the search flow otherwise. Notifications then
 * either change the title, swap in the result flow's view, or dismiss the dialog. Whenever the
 * dialog is destroyed, it may open MapUsersActivity depending on global config.
 */
package com.app.widget.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.YYApplication;
import com.app.model.OnlineGirlCfg;
import com.app.model.OtherCfg;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.RegisterPkResponse;
import com.app.ui.activity.MapUsersActivity;
import com.app.widget.viewflow.RecommendFlow;
import com.app.widget.viewflow.ResultFlow;
import com.app.widget.viewflow.SearchFlow;
import com.yy.util.text.StringUtils;

import java.util.Observable;
import java.util.Observer;

public class RegisterPkDialog extends DialogFragment implements Observer {

    private ViewGroup container;
    private TextView titleView;

    private SearchFlow searchFlow;
    private RecommendFlow recommendFlow;
    private ResultFlow resultFlow;

    public static RegisterPkDialog newInstance() {
        return new RegisterPkDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window background transparent and drops the title before the
        // register_intercept layout is inflated without a parent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return View.inflate(getActivity(), com.app.R.layout.register_intercept, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (ViewGroup) view.findViewById(com.app.R.id.container);
        titleView = (TextView) view.findViewById(com.app.R.id.tv_title);

        // All three flows are recreated each time the view is created. The result flow also
        // observes the search and recommend flows, so it receives the same notifications that
        // drive the view swaps here.
        searchFlow = new SearchFlow(getActivity());
        recommendFlow = new RecommendFlow(getActivity());
        resultFlow = new ResultFlow(getActivity());

        recommendFlow.addObserver(this);
        recommendFlow.addObserver(resultFlow);

        searchFlow.addObserver(this);
        searchFlow.addObserver(resultFlow);

        resultFlow.addObserver(this);

        // When no RegisterPkResponse is stored, neither flow view is added and the container stays
        // empty.
        RegisterPkResponse response = RegisterPkResponse.getResponse();
        if (response != null) {
            if (response.getListRegPkLabel() != null) {
                recommendFlow.initView();
                container.addView(recommendFlow.getView());
            } else {
                searchFlow.initView();
                container.addView(searchFlow.getView());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchFlow) {
            if (data != null) {
                titleView.setText("搜索");
                container.removeAllViews();
                container.addView(resultFlow.getView());
            } else {
                this.dismiss();
            }
        } else if (observable instanceof ResultFlow) {
            this.dismiss();
        } else if (observable instanceof RecommendFlow) {
            // For example, a recommend notification carrying "abc" sets the title to "abc" and
            // keeps the current content, while one carrying any non-String object replaces the
            // content with the result view.
            if (data != null) {
                if (data instanceof String) {
                    titleView.setText((String) data);
                } else {
                    titleView.setText("推荐");
                    container.removeAllViews();
                    container.addView(resultFlow.getView());
                }
            } else {
                this.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, whether it follows a flow-driven dismiss or the back key, so the
        // map check is always made when the dialog goes away.
        super.onDestroy();
        startMapActivity();
    }

    private void startMapActivity() {
        GetConfigInfoResponse getConfigInfoResponse = YYApplication.getInstance()
                .getConfigInfo();
        String lbsFlag = "";
        if (getConfigInfoResponse != null) {
            OtherCfg otherCfg = getConfigInfoResponse.getOtherCfg();
            if (otherCfg != null) {
                lbsFlag = otherCfg.getLbsFlag();
            }
        }
        // lbsFlag stays "" when the config or its OtherCfg is missing, which fails the "4"
        // comparison. In that case no activity starts even if the online-girl flag is set.
        if (OnlineGirlCfg.isOnLineGirlFlag() && StringUtils.equals("4", lbsFlag)) {
            Intent mapIntent = new Intent(getActivity(), MapUsersActivity.class);
            mapIntent.putExtra("lbsFlag", lbsFlag);
            startActivity(mapIntent);
        }
    }
}
