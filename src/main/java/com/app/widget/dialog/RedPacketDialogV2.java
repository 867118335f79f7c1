/*
 * Shows a red-packet dialog built from a parcelled RedPacketInfo (name, message, avatar) and a
 * recipient user id, both passed as fragment arguments. Tapping open sends a
 * SendRedPacketAndWriteCardRequest with this dialog as the ApiCallback, so the loading indicator,
 * result handling and dismissal all run through the callback methods below. Results go to one
 * static listener that is shared by every instance. RedPacketUtils holds static helpers that call
 * the same send request in the background, check pay status, and open pay-config URLs on a
 * MessageContentActivity.
 */
package com.app.widget.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.YYApplication;
import com.app.api.ApiClient;
import com.app.model.PayUrlCfg;
import com.app.model.request.IsPayRequest;
import com.app.model.request.SendRedPacketAndWriteCardRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.IsPayResponse;
import com.app.model.response.SendRedPacketAndWriteCardResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MessageContentActivity;
import com.yy.util.ToastUtils;
import com.yy.util.http.ApiCallback;
import com.yy.util.image.ImageHelper;

import java.lang.reflect.Field;

public class RedPacketDialogV2 extends DialogFragment implements ApiCallback {

    /**
     * Static, so it is shared by every instance: each newInstance call replaces the listener, and
     * destroying any dialog clears it for all of them.
     */
    private static Response.Listener<SendRedPacketAndWriteCardResponse> sCallback;

    private ImageView closeButton;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView openButton;

    private String userId;

    public static void setCallback(Response.Listener<SendRedPacketAndWriteCardResponse> callback) {
        sCallback = callback;
    }

    /**
     * Puts info under "info" and toUId under "extra_uid", which are the keys bindArguments reads
     * back, and installs the callback globally through setCallback.
     */
    public static RedPacketDialogV2 newInstance(String toUId, RedPacketInfo info,
            Response.Listener<SendRedPacketAndWriteCardResponse> callback) {
        RedPacketDialogV2 dialog = new RedPacketDialogV2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", info);
        bundle.putString("extra_uid", toUId);
        dialog.setArguments(bundle);
        setCallback(callback);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared listener so the static field does not keep holding it after this
        // dialog is gone.
        if (sCallback != null) {
            sCallback = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindArguments();
    }

    /**
     * Shows the dialog only while it is not added, not being removed and not visible, so repeated
     * calls on one instance add it at most once.
     */
    public void showSafely(FragmentManager fm) {
        if (!isAdded() && !isRemoving() && !isVisible()) {
            try {
                show(fm, "dialog");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, "dialog");
                ft.commitAllowingStateLoss();
            }
        }
    }

    private void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(com.app.R.id.iv_close);
        avatarView = (ImageView) view.findViewById(com.app.R.id.iv_userhead);
        nameView = (TextView) view.findViewById(com.app.R.id.tv_name);
        contentView = (TextView) view.findViewById(com.app.R.id.tv_content);
        openButton = (ImageView) view.findViewById(com.app.R.id.iv_open);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is set in bindArguments from "extra_uid", so it is null if the dialog was
                // created without arguments.
                ApiClient.getInstance().sendRequest(new SendRedPacketAndWriteCardRequest(userId),
                        SendRedPacketAndWriteCardResponse.class, RedPacketDialogV2.this);
            }
        });
    }

    /**
     * Runs after bindViews, because it writes into the text and image views that bindViews looks
     * up.
     */
    private void bindArguments() {
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("extra_uid");
            RedPacketInfo info = args.getParcelable("info");
            if (info != null) {
                nameView.setText(info.name);
                contentView.setText(info.content);
                String url = info.avatarUrl;
                // With an empty or null URL no load is started and the layout's own image stays.
                // Otherwise the decoded default avatar is passed twice to the image listener, and
                // the load uses the view's measured size at this point and a 15.0F corner value.
                if (!TextUtils.isEmpty(url)) {
                    Bitmap def = BitmapFactory.decodeResource(getResources(),
                            com.app.R.drawable.woman_user_icon_default);
                    YYApplication.getInstance().getImageLoader().loadImage(url,
                            ImageHelper.createImageListener(avatarView, def, def), avatarView.getMeasuredWidth(),
                            avatarView.getMeasuredHeight(), true, 15.0F);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ColorDrawable(0) is a fully transparent colour, so only the inflated layout is visible.
        // The title feature is requested here, before the content view is returned.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return View.inflate(getActivity(), com.app.R.layout.redpacket_layout, null);
    }

    @Override
    public void onResponeStart(String apiName) {
        // The host activity must be a YYBaseActivity, or this cast throws; with no activity
        // attached, the loading dialog step is skipped.
        if (getActivity() != null) {
            ((YYBaseActivity) getActivity()).showLoadingDialog("加载中...");
        }
    }

    @Override
    public void onLoading(String apiName, long currentLength, long fileSize) {

    }

    @Override
    public void onSuccess(String apiName, Object resultObject) {
        if (getActivity() != null) {
            ((YYBaseActivity) getActivity()).dismissLoadingDialog();
        }
        // Dismisses only when getIsSucceed() returns 1, but forwards every
        // SendRedPacketAndWriteCardResponse to the listener. The caller therefore sees failed
        // claims too, while the dialog stays open for them.
        if (resultObject != null && resultObject instanceof SendRedPacketAndWriteCardResponse) {
            if (((SendRedPacketAndWriteCardResponse) resultObject).getIsSucceed() == 1) {
                dismiss();
            }
            if (sCallback != null) {
                sCallback.onResponse((SendRedPacketAndWriteCardResponse) resultObject);
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable error, int statusCode, String content) {
        if (getActivity() != null) {
            ((YYBaseActivity) getActivity()).dismissLoadingDialog();
        }
        // The listener is not called on failure, so callers learn of failures only through the
        // toast.
        ToastUtils.showToast("领取失败");
    }

    @Override
    public void dismiss() {
        // Every dismiss, from the close button or a successful claim, goes through
        // dismissAllowingStateLoss, so closing after the activity has saved its state does not
        // throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Field childFragmentManager = null;
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null on this
            // instance after the view is destroyed. Any lookup or access exception is printed and
            // ignored.
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each helper reads the app config or sends a request itself, and none of them keeps state
     * between calls.
     */
    public static class RedPacketUtils {

        /**
         * 显示回复按钮
         */
        public static void showReplyButton(MessageContentActivity activity) {
            // Does nothing when the config or its PayUrlCfg is missing. Otherwise it passes an
            // empty first argument and the simple-info URL to the activity.
            GetConfigInfoResponse getConfigInfoResponse = YYApplication.getInstance()
                    .getConfigInfo();
            if (getConfigInfoResponse != null) {
                PayUrlCfg payUrlCfg = getConfigInfoResponse.getPayUrlCfg();
                if (payUrlCfg != null) {
                    activity.showReplyBtn("", payUrlCfg.getSimpleInfoUrl());
                }
            }
        }

        /**
         * 领取红包提示购买
         */
        public static void showPurchaseWebView(MessageContentActivity activity) {
            GetConfigInfoResponse getConfigInfoResponse = YYApplication.getInstance()
                    .getConfigInfo();
            if (getConfigInfoResponse != null) {
                PayUrlCfg payUrlCfg = getConfigInfoResponse.getPayUrlCfg();
                if (payUrlCfg != null) {
                    activity.showWebViewActivity(payUrlCfg.getSimpleInfoUrl(), "购买服务");
                }
            }
        }

        /**
         * 发送红包
         */
        public static void sendRedPacket(String userId, final Response.Listener<Integer> callback) {
            // When userId is empty or null, no request is sent and the callback is never called.
            if (!TextUtils.isEmpty(userId)) {
                ApiClient.getInstance().sendBackgroundRequest(new SendRedPacketAndWriteCardRequest(userId),
                        SendRedPacketAndWriteCardResponse.class, new ApiCallback() {

                            @Override
                            public void onResponeStart(String apiName) {

                            }

                            @Override
                            public void onLoading(String apiName, long currentLength, long fileSize) {

                            }

                            @Override
                            public void onSuccess(String apiName, Object resultObject) {
                                // The callback receives getIsSucceed() only for a real
                                // SendRedPacketAndWriteCardResponse. A null or other result, and
                                // any failure, report 0, so callers cannot tell a failure from a
                                // server-side 0.
                                int status = 0;
                                if (resultObject != null && resultObject instanceof SendRedPacketAndWriteCardResponse) {
                                    status = ((SendRedPacketAndWriteCardResponse) resultObject).getIsSucceed();
                                }
                                if (callback != null) {
                                    callback.onResponse(status);
                                }
                            }

                            @Override
                            public void onFailure(String apiName, Throwable error, int statusCode, String content) {
                                if (callback != null) {
                                    callback.onResponse(0);
                                }
                            }
                        });
            }
        }

        /**
         * 查询购买状态
         */
        public static void queryPayStatus(String userId, final YYBaseActivity activity,
                final Response.Listener<IsPayResponse> callback) {
            // Unlike sendRedPacket, this does not check userId. It drives the given activity's
            // loading dialog through the request's start, success and failure hooks.
            ApiClient.getInstance()
                    .sendRequest(new IsPayRequest(userId), IsPayResponse.class,
                            new ApiCallback() {

                                @Override
                                public void onResponeStart(String apiName) {
                                    activity.showLoadingDialog("加载中...");
                                }

                                @Override
                                public void onLoading(String apiName, long currentLength, long fileSize) {

                                }

                                @Override
                                public void onSuccess(String apiName, Object resultObject) {
                                    activity.dismissLoadingDialog();
                                    if (resultObject instanceof IsPayResponse) {
                                        IsPayResponse getIsPayResponse =
                                                (IsPayResponse) resultObject;
                                        if (callback != null) {
                                            callback.onResponse(getIsPayResponse);
                                        }
                                    }
                                }

                                // On failure the callback is not called, so a caller waiting for
                                // the pay status gets no answer besides the toast.
                                @Override
                                public void onFailure(String apiName, Throwable error, int statusCode,
                                        String content) {
                                    activity.dismissLoadingDialog();
                                    ToastUtils.showToast("领取失败");
                                }
                            });
        }
    }

    /**
     * writeToParcel and the Parcel constructor must use the same field order, avatarUrl, name,
     * content. Reordering either one swaps fields when the object is unparcelled.
     */
    public static class RedPacketInfo implements Parcelable {
        public String avatarUrl;
        public String name;
        public String content;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatarUrl);
            dest.writeString(this.name);
            dest.writeString(this.content);
        }

        public RedPacketInfo() {
        }

        protected RedPacketInfo(Parcel in) {
            this.avatarUrl = in.readString();
            this.name = in.readString();
            this.content = in.readString();
        }

        public static final Parcelable.Creator<RedPacketInfo> CREATOR =
                new Parcelable.Creator<RedPacketInfo>() {
                    public RedPacketInfo createFromParcel(Parcel source) {
                        return new RedPacketInfo(source);
                    }

                    public RedPacketInfo[] newArray(int size) {
                        return new RedPacketInfo[size];
                    }
                };
    }
}
