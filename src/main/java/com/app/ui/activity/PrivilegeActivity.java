/*
 * Shows a privilege area: it requests theme info from the server and fills two text lists from the
 * response's rule lists. It also wires two tiles that each open a feature screen or a purchase
 * guide. The ApiCallback methods drive the flow: onResponeStart shows a loading dialog, onSuccess
 * stores the response and rebuilds the views and listeners, and onSuccess and onFailure both
 * dismiss the dialog. The request runs in onCreate and again on every onResume, so returning to
 * the screen reloads the lists and the routing data.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiClient;
import com.app.model.response.GetPrivilegeThemeInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.AppSettings;
import com.app.widget.dialog.CustomDialog;
import com.wbtech.ums.a_2;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.http.ApiCallback;

import java.util.List;

public class PrivilegeActivity extends YYBaseActivity implements
		ApiCallback {
	private RelativeLayout pretendLoverBg;
	private RelativeLayout trueWordBg;
	private LinearLayout textLayout1;
	private LinearLayout textLayout2;
	/**
	 * Latest server response; the tile listeners read this field when clicked, so each click
	 * routes on the most recently loaded data.
	 */
	private GetPrivilegeThemeInfoResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege);
		initData();
		initActionBar();
		initView();
	}

	/**
	 * @Title: initData
	 * @Description: (请求刷新数据)
	 */
	private void initData() {
		ApiClient.getInstance().getPrivilegeThemeInfo(GetPrivilegeThemeInfoResponse.class, this);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending theme request tied to this callback when the screen is destroyed.
		ApiClient.getInstance().cancelRequest(this,
				"/privilege/getPrivilegeThemeInfo");
	}

	private void initActionBar() {
		// ActionBar 布局
		ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.bar_fragment);
		fragment.setLeftButton(R.drawable.btn_back_selector,
				new ActionBarFragment.OnLeftClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		if (fragment != null) {
			fragment.setTitle("特权专区");
		}
	}

	private void initView() {
		pretendLoverBg = (RelativeLayout) findViewById(R.id.pretendLoverBg);
		trueWordBg = (RelativeLayout) findViewById(R.id.trueWordBg);
		textLayout1 = (LinearLayout) findViewById(R.id.textLayout1);
		textLayout2 = (LinearLayout) findViewById(R.id.textLayout2);
	}

	@Override
	public void onResponeStart(String apiName) {
		showLoadingDialog("正在加载...");
	}

	@Override
	public void onLoading(String apiName, long total, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object data) {
		// Both the path and the payload type must match; any other result skips straight to
		// dismissing the loading dialog.
		if ("/privilege/getPrivilegeThemeInfo".equals(apiName)
				&& data instanceof GetPrivilegeThemeInfoResponse) {
			response = (GetPrivilegeThemeInfoResponse) data;
			try {
				// The first inner list feeds the first column and the second list feeds the
				// second; each string becomes one 10sp grey line with a dot prefix, e.g. ["a","b"]
				// gives "·a" and "·b".
				List<List<String>> listRule = response.getListRule();
				List<String> pretendHello = listRule.get(0);
				// Clearing first keeps a reload on resume from appending a second copy of every
				// line.
				textLayout1.removeAllViews();
				for (int i = 0; i < pretendHello.size(); i++) {
					TextView tv = new TextView(mContext);
					tv.setTextSize(10);
					tv.setTextColor(Color.parseColor("#666666"));
					tv.setText("·" + pretendHello.get(i));
					textLayout1.addView(tv);
				}
				textLayout2.removeAllViews();
				List<String> replacePretendHello = listRule.get(1);
				for (int i = 0; i < replacePretendHello.size(); i++) {
					TextView tv = new TextView(mContext);
					tv.setTextSize(10);
					tv.setTextColor(Color.parseColor("#666666"));
					tv.setText("·" + replacePretendHello.get(i));
					textLayout2.addView(tv);
				}
			} catch (Exception e) {
			}
			// Listeners are set again on each successful load. Plan type 0 always opens the
			// screen; otherwise a crown-VIP flag of 0 shows the guide dialog, and any other value
			// opens the screen.
			pretendLoverBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					a_2.a(mContext,
							"privilegeClickPretendLover");
					if (response == null) {
						return;
					}
					if (response.getPlanType() == 0) {
						startActivity(new Intent(mContext,
								PretendLoverActivity.class));
						return;
					}
					if (response.getIsCrownVip() == 0) {
						CustomDialog customDialog = CustomDialog
								.obtainWithPayload(CustomDialog.TYPE_PRIVILEGE_GUIDE, response);
						customDialog.showIfNotAdded(
								getSupportFragmentManager());
						customDialog
								.setDataListener(new CustomDialog.OnDataSendListener() {
									@Override
									public void sendDataToActivity(
											String data) {
										// A "payOk" reply from the dialog re-requests the theme
										// info, so the next click sees the updated VIP flag.
										if (data.equals("payOk")) {
											initData();
										}
									}
								});
					} else {
						startActivity(new Intent(mContext,
								PretendLoverActivity.class));
					}
				}
			});
			// Same routing as the first tile, leading to the true-words screen instead.
			trueWordBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					a_2.a(mContext,
							"privilegeClickTrueWord");
					if (response == null) {
						return;
					}
					if (response.getPlanType() == 0) {
						startActivity(new Intent(mContext,
								TrueWordsActivity.class));
						return;
					}
					if (response.getIsCrownVip() == 0) {
						CustomDialog customDialog = CustomDialog
								.obtainWithPayload(CustomDialog.TYPE_PRIVILEGE_GUIDE, response);
						customDialog.showIfNotAdded(
								getSupportFragmentManager());
						customDialog
								.setDataListener(new CustomDialog.OnDataSendListener() {
									@Override
									public void sendDataToActivity(
											String data) {
										if (data.equals("payOk")) {
											initData();
										}
									}
								});
					} else {
						startActivity(new Intent(mContext,
								TrueWordsActivity.class));
					}
				}
			});
		}
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(String apiName, Throwable error, int errorNo,
			String errorMessage) {
		// Shows a toast only when a message was returned; the loading dialog is dismissed in
		// either case.
		if (TextUtils.isEmpty(errorMessage)) {
		} else {
			AppSettings.showToast(errorMessage);
		}
		dismissLoadingDialog();
	}
}
