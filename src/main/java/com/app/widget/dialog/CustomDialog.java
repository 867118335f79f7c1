/*
 * Builds and shows a frameless modal card whose layout, buttons and server calls are picked by an
 * integer type code, and handles the replies to those calls in its own ApiCallback methods.
 * Callers get the one shared static instance through an obtain method, which stores the type and
 * any title, texts, payload, rose counts or continue flag, and then show it. onCreateView inflates
 * a static root layout, and setupContent fills it for the current type. Several cards replace
 * themselves in place once a slide animation ends, through switchType or setupContent, and replies
 * arriving in onSuccess can slide the card out, switch it, dismiss it or pass a string to the
 * activity through OnDataSendListener. onDestroyView clears the static root, the content view and
 * the shared instance, so the next obtain call builds a fresh fragment with default fields.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.R;
import com.app.YYApplication;
import com.app.api.ApiClient;
import com.app.event.RefreshVideoPalEvent;
import com.app.event.RefreshYuanFenAdvertEvent;
import com.app.model.PayMaleCfg;
import com.app.model.SayHelloCfg;
import com.app.model.request.AliPayAgencyRequest;
import com.app.model.request.GoNoPasswordPayRequest;
import com.app.model.request.RecordPayMaleRequest;
import com.app.model.request.SetSayHelloRequest;
import com.app.model.request.WithdrawDepositRequest;
import com.app.model.response.AliPayAgencyResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetPrivilegeInfoResponse;
import com.app.model.response.GetPrivilegeThemeInfoResponse;
import com.app.model.response.GoNoPasswordPayResponse;
import com.app.model.response.ObtainMsgHelperResponse;
import com.app.model.response.SendIsSucceedResponse;
import com.app.model.response.SetSayHelloResponse;
import com.app.model.response.WithdrawDepositResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.PrivilegeActivity;
import com.app.util.AppEventBus;
import com.app.util.AppSettings;
import com.app.util.settings.SettingsManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.yy.util.http.ApiCallback;
import com.yy.util.DebugLog;
import com.yy.util.text.StringUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as its own ApiCallback, so every request started here reports back to onResponeStart,
 * onSuccess and onFailure, which tell the requests apart by their URL path.
 */
public class CustomDialog extends DialogFragment implements ApiCallback {
    /**
     * Static, so every instance shares it; onCreateView sets it and onDestroyView nulls it.
     * setupContent does nothing while it is null, so switchType called before the view exists or
     * after it is torn down has no effect.
     */
    private static RelativeLayout rootLayout;
    /**
     * The card currently held in rootLayout; the slide animations move this view and the reply
     * handlers pass it to the slide-out methods.
     */
    private View contentView = null;
    /**
     * onCreateView passes okText as the body text and extraText as the button label, and
     * setupContent then overwrites both fields with its fourth argument. sayHelloText keeps the
     * greeting last sent, so onSuccess can copy it into the cached config once the server accepts
     * it.
     */
    private String okText, extraText, sayHelloText;
    /**
     * Receives "sendOk" and "payOk"; it must be set before the true-word OK button or a
     * no-password pay reply is reached, because both call it directly.
     */
    private OnDataSendListener dataListener;
    /**
     * Server reply that drives the privilege and true-word cards; setupContent checks its runtime
     * class to choose which branch builds the card.
     */
    private Object payload;
    /**
     * Owned rose counts; the deposit card shows them as hints and uses them as upper bounds, and
     * the rose card shows the red count.
     */
    private int redRoseCount, yellowRoseCount;

    /**
     * The single shared fragment. Each obtain method creates it only when null and then overwrites
     * just the fields it takes, so the other fields keep values from earlier calls until
     * onDestroyView resets it to null. For example, obtainWithPayload(TYPE_PRIVILEGE_GUIDE, r)
     * followed by obtain(SEND_TRUE_WORD_GUIDE) before the view is destroyed leaves payload still
     * set to r.
     */
    private static CustomDialog instance;
    /**
     * Type codes switched on in setupContent; 0, which a new instance starts with and onDestroy
     * restores, matches no case.
     */
    public static final int TYPE_LETTER_SHOW = 1, TYPE_STAY_ANOTHER_TIME = 2;
    public static final int TYPE_NO_SAY_HELLO_GUIDE = 3, TYPE_SAY_HELLO_GUIDE = 4;
    public static final int TYPE_RECEIVER_LETTER_TREASURE = 5, TYPE_PRERORATIVE_TREASURE = 6;
    public static final int TYPE_PRIVILEGE_GUIDE = 7, SEND_TRUE_WORD_GUIDE = 8;
    public static final int TYPE_DEPOSIT = 9;
    public static final int TYPE_ROSE = 10;
    public static final int TYPE_GET_VIDEO = 11;
    public static final int TYPE_NO_PWD_GUIDE = 12;
    public static final int TYPE_SEND_TRUE_WORD_GIRL = 13;

    /**
     * Also read by onCreateView to decide which cards close on a touch outside them.
     */
    private int dialogType;
    private String title;

    /**
     * Same as obtain, but also sets continueFlow. That flag decides what animateOutThenNext does
     * after the letter-treasure reward: true moves on to the say-hello card, and false dismisses
     * and posts RefreshYuanFenAdvertEvent.
     */
    public static CustomDialog obtainWithFlag(int type, boolean flag) {
        if (instance == null) {
            instance = new CustomDialog();
        }
        instance.continueFlow = flag;
        instance.dialogType = type;
        return instance;
    }

    /**
     * Sets only the type; title, texts, payload and rose counts keep whatever the shared instance
     * already holds.
     */
    public static CustomDialog obtain(int type) {
        if (instance == null) {
            instance = new CustomDialog();
        }
        instance.dialogType = type;
        return instance;
    }

    /**
     * Used for the privilege and true-word cards, whose content and buttons come from the
     * payload's runtime class.
     */
    public static CustomDialog obtainWithPayload(int type, Object payload) {
        if (instance == null) {
            instance = new CustomDialog();
        }
        instance.dialogType = type;
        instance.payload = payload;
        return instance;
    }

    /**
     * Returns null before any obtain call or after onDestroyView has cleared the shared instance.
     */
    public static CustomDialog getInstance() {
        return instance;
    }

    /**
     * The texts are only read when onCreateView builds the view, so calling this on an instance
     * whose view already exists does not redraw the card.
     */
    public static CustomDialog obtainWithTexts(int type, String title, String okText,
            String extraText) {
        if (instance == null) {
            instance = new CustomDialog();
        }
        instance.dialogType = type;
        instance.title = title;
        instance.okText = okText;
        instance.extraText = extraText;
        return instance;
    }

    /**
     * The deposit and rose cards read these counts while setupContent runs, so they must be set
     * before the view is created.
     */
    public static CustomDialog obtainWithRoses(int type, int redRoseCount, int yellowRoseCount) {
        if (instance == null) {
            instance = new CustomDialog();
        }
        instance.redRoseCount = redRoseCount;
        instance.yellowRoseCount = yellowRoseCount;
        instance.dialogType = type;
        return instance;
    }

    /**
     * A public no-argument constructor lets the fragment manager recreate the dialog after a
     * configuration change or process restart.
     */
    public CustomDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the Dialog is built, for the frameless style and theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before setupContent is called, because setupContent returns at once while
        // rootLayout is null.
        rootLayout = (RelativeLayout)View.inflate(getActivity(), R.layout.custom_layout, null);
        setupContent(dialogType, title, okText, extraText);

        // The cards listed here close only through their own buttons or server replies; every
        // other type also closes on a touch outside its card.
        if (dialogType != TYPE_SAY_HELLO_GUIDE && dialogType != TYPE_RECEIVER_LETTER_TREASURE
                && dialogType != TYPE_PRERORATIVE_TREASURE
                && dialogType != TYPE_GET_VIDEO
                && dialogType != TYPE_NO_PWD_GUIDE) {
            rootLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motion) {
                    // The card is the root's first child, and a touch whose point falls outside
                    // that child's left, top, right and bottom bounds dismisses the dialog. For
                    // example, a card laid out from (40,300) to (680,900) is dismissed by a touch
                    // at (20,500) but not by one at (100,500).
                    if (view instanceof ViewGroup) {
                        View v = ((ViewGroup)view).getChildAt(0);
                        if (v != null) {
                            float y = motion.getY();
                            float x = motion.getX();
                            Rect dialogRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            if (!dialogRect.contains((int)x, (int)y)) {
                                dismiss();
                            }
                            dialogRect.setEmpty();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the root's normal touch
                    // handling still runs after this check.
                    return false;
                }
            });
        }

        return rootLayout;
    }

    /**
     * Rebuilds the card in place for another type with a null title, texts and label, so the new
     * card shows no caller-supplied text.
     */
    public void switchType(int type) {
        setupContent(type, null, null, null);
    }

    /**
     * Empties the root and inflates the card for type, wires its buttons and, for most types,
     * reports a RecordPayMaleRequest code for the step shown. The third argument becomes the body
     * text and the fourth the button label. The title and fourth argument are also stored in the
     * title, okText and extraText fields.
     */
    public void setupContent(int type, String title, String text,
                             String okText) {
        // Returns silently while no view exists, for example when switchType is called from an
        // animation that ends after onDestroyView.
        if (rootLayout == null) {
            DebugLog.debug("return cause rootView is null.");
            return;
        }
        dialogType = type;
        this.title = title;
        this.okText = okText;
        extraText = okText;

        // Removing the previous card first keeps only one card in the root after a type switch.
        rootLayout.removeAllViews();
        dialogType = type;
        switch (dialogType) {
            case TYPE_LETTER_SHOW:
            case TYPE_STAY_ANOTHER_TIME:
                contentView = View.inflate(getActivity(), R.layout.more_letter_dialog_layout, null);

                // No field is passed for focus, so only the slide-in from the right edge runs;
                // animateInAndFocus catches any exception its keyboard call raises.
                animateInAndFocus(contentView, null);

                ((TextView)contentView.findViewById(R.id.dialog_title)).setText(title);
                ((TextView)contentView.findViewById(R.id.textview_2)).setText(text);
                Button okBtn = (Button)contentView.findViewById(R.id.btn_ok);
                okBtn.setText(okText);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The OK button slides this card out to the left. animateOutAndFetchSample
                        // then reads the type still stored in dialogType to pick the follow-up
                        // code.
                        animateOutAndFetchSample(contentView);
                    }
                });

                // Building the letter card reports code 9, and building the stay-another-time card
                // reports code 11.
                int tmpType;
                if (type == CustomDialog.TYPE_LETTER_SHOW) {
                    tmpType = 9;
                } else {
                    tmpType = 11;
                }
                if (tmpType > -1) {
                    RecordPayMaleRequest request = new RecordPayMaleRequest(SettingsManager.getInstance().getUserId(), tmpType);
                    ApiClient.getInstance().recordPayMale(request, this);
                }
                break;
            case TYPE_NO_SAY_HELLO_GUIDE:
                contentView = View.inflate(getActivity().getApplicationContext(), R.layout.no_sayhello_guide_layout, null);

                ((TextView)contentView.findViewById(R.id.dialog_title)).setText(title);
                ((TextView)contentView.findViewById(R.id.textview)).setText(text);
                ((Button)contentView.findViewById(R.id.btn_ok)).setText(okText);
                // The robot image plays its animation first, and the hint bubble then grows from
                // its top-left corner; see showWithAnimation.
                ImageView imageview = (ImageView)contentView.findViewById(R.id.robot_image);

                final Button btnOk = (Button)contentView.findViewById(R.id.btn_ok);
                // Tapping OK reports code 8 and closes the card; building the card reports code 7
                // just below.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordPayMaleRequest request = new RecordPayMaleRequest(SettingsManager.getInstance()
                                .getUserId(), 8);
                        ApiClient.getInstance().recordPayMale(request, CustomDialog.this);
                        dismiss();
                    }
                });
                showWithAnimation(imageview, contentView.findViewById(R.id.hint_layout));

                RecordPayMaleRequest request = new RecordPayMaleRequest(SettingsManager.getInstance().getUserId(),
                        7);
                ApiClient.getInstance().recordPayMale(request, this);
                break;

            case TYPE_PRIVILEGE_GUIDE:
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.privilege_dialog_layout, null);
                // Clipping is turned off so that children of the root may draw past their own
                // bounds without being cut off.
                rootLayout.setClipChildren(false);

                Button btnSee = (Button)contentView.findViewById(R.id.btn_see);
                final LinearLayout textLayout = (LinearLayout)contentView.findViewById(R.id.text_layout);
                Button btnNo = (Button)contentView.findViewById(R.id.btn_no);
                TextView text2 = (TextView)contentView.findViewById(R.id.text);
                LinearLayout btnLayout = (LinearLayout)contentView.findViewById(R.id.btn_layout);

                contentView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // A GetPrivilegeInfoResponse gives a card with one button, no second text, and the
                // response's dialog lines stacked under each other.
                if (payload instanceof GetPrivilegeInfoResponse) {
                    btnNo.setVisibility(View.GONE);
                    text2.setVisibility(View.GONE);

                    final GetPrivilegeInfoResponse response = (GetPrivilegeInfoResponse)payload;
                    List<String> list = response.getDialogText();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            TextView textItem = new TextView(getActivity());
                            if (i == list.size() - 1) {
                                textItem.setTextSize(16);
                                textItem.setTextColor(Color.parseColor("#f25e3d"));
                            } else if (i == list.size() - 2) {
                                textItem.setTextSize(15);
                                textItem.setTextColor(Color.parseColor("#333333"));
                            } else {
                                textItem.setTextSize(15);
                                textItem.setTextColor(Color.parseColor("#333333"));
                            }
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, so each line gets an 8-pixel gap above it
                            // whatever the screen density.
                            params.setMargins(0, 8, 0, 0);
                            textItem.setLayoutParams(params);
                            textItem.setGravity(Gravity.LEFT);
                            textItem.setText(list.get(i));
                            textLayout.addView(textItem);
                        }
                    }

                    if (!TextUtils.isEmpty(response.getDialogBtnText())) {
                        btnSee.setText(response.getDialogBtnText());
                    }
                    btnNo.setVisibility(View.GONE);

                    btnSee.setTextSize(16);
                    // Falls back to a fixed label when the response sends no button text.
                    if (!TextUtils.isEmpty(response.getDialogBtnText())) {
                        btnSee.setText(response.getDialogBtnText());
                    } else {
                        btnSee.setText("去看看");
                    }
                    btnSee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 统计：点击弹框
                            com.wbtech.ums.a_2.a(getActivity(), "privilegeClickDialog_1");
                            // Type 0 starts the activity named by getClassName, resolved in the
                            // host activity's package. Type 1 opens the web URL through the host,
                            // which must then be a HomeActivity, or the cast throws
                            // ClassCastException. Any other type only closes the dialog.
                            if (response.getType() == 0) {
                                Intent startIntent = new Intent();
                                startIntent.setClassName(getActivity(), response.getClassName());
                                startActivity(startIntent);
                            } else if (response.getType() == 1) {
                                ((HomeActivity)getActivity()).showWebViewActivity(
                                        response.getWebUrl(), "");
                            }
                            dismiss();
                        }
                    });
                } else if (payload instanceof GetPrivilegeThemeInfoResponse) {
                    final GetPrivilegeThemeInfoResponse response = (GetPrivilegeThemeInfoResponse)payload;
                    if (response == null) {
                        break;
                    }
                    // A free-pay flag of 1 gives a pay-and-unlock button, a second text and a
                    // dismiss button. Any other value gives a single upgrade button, with the
                    // second text and dismiss button hidden.
                    if (response.getIsFreePay() == 1) {
                        btnSee.setTextSize(15);
                        btnSee.setText("立即支付并解锁");

                        btnSee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 统计：点击弹框
                                com.wbtech.ums.a_2.a(getActivity(), "privilegeClickDialog_2");
                                if (!TextUtils.isEmpty(response.getWebUrl())) {
                                    GoNoPasswordPayRequest goNoPasswordPayRequest = new GoNoPasswordPayRequest(
                                            response.getWebUrl());
                                    // The reply comes back to onSuccess under the
                                    // goNoPasswordPayApp path. That handler may pass "payOk" to
                                    // the listener, and it closes the card once the reply's status
                                    // carries a message.
                                    ApiClient.getInstance().goNoPasswordPay(goNoPasswordPayRequest,
                                            GoNoPasswordPayResponse.class,
                                            CustomDialog.this);
                                } else {
                                    // An empty web URL only shows an error toast and leaves the
                                    // card open.
                                    Toast.makeText(getActivity(), "抱歉，参数有误", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
                        btnNo.setVisibility(View.VISIBLE);
                        text2.setVisibility(View.VISIBLE);
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                    } else {
                        btnSee.setText("马上解锁升级");
                        btnNo.setVisibility(View.GONE);
                        text2.setVisibility(View.GONE);
                        btnSee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 统计：点击弹框
                                com.wbtech.ums.a_2.a(getActivity(), "privilegeClickDialog_3");
                                // Same routing as the other privilege card, but type 1 needs the
                                // host to be a PrivilegeActivity. A null class name or URL shows
                                // an error toast instead of starting anything, and the dialog
                                // closes in every case.
                                if (response.getType() == 0) {
                                    if (response.getClassName() != null) {
                                        Intent startIntent = new Intent();
                                        startIntent.setClassName(getActivity(),
                                                response.getClassName());
                                        startActivity(startIntent);
                                    } else {
                                        Toast.makeText(getActivity(), "抱歉，参数有误",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else if (response.getType() == 1) {
                                    if (response.getWebUrl() != null) {
                                        ((PrivilegeActivity)getActivity())
                                                .showWebViewActivity(response.getWebUrl(),
                                                        "");
                                    } else {
                                        Toast.makeText(getActivity(), "抱歉，参数有误",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                dismiss();
                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                    }

                    // Theme lines: the last is 18sp accent, the second-to-last 16sp grey and the
                    // rest 18sp grey. With three lines that gives 18sp grey, 16sp grey and 18sp
                    // accent.
                    List<String> listMsg = response.getListMsg();
                    if (listMsg != null) {
                        for (int i = 0; i < listMsg.size(); i++) {
                            TextView textItem = new TextView(getActivity());
                            if (i == listMsg.size() - 1) {
                                textItem.setTextSize(18);
                                textItem.setTextColor(Color.parseColor("#f25e3d"));
                            } else if (i == listMsg.size() - 2) {
                                textItem.setTextSize(16);
                                textItem.setTextColor(Color.parseColor("#333333"));
                            } else {
                                textItem.setTextSize(18);
                                textItem.setTextColor(Color.parseColor("#333333"));
                            }
                            textItem.setText(listMsg.get(i));
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 8, 0, 0);
                            textItem.setLayoutParams(params);
                            textItem.setGravity(Gravity.LEFT);
                            textLayout.addView(textItem);
                        }
                    }
                }
                break;
            case TYPE_SEND_TRUE_WORD_GIRL:
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.send_true_word_girl_dialog_layout, null);
                rootLayout.setClipChildren(false);
                // The text is trimmed first, so a tap with only spaces in the field shows the
                // empty-content toast. Any other input shows a success toast and closes the card.
                final EditText et_content = (EditText)contentView.findViewById(R.id.et_girl_content);
                contentView.findViewById(R.id.girl_close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                contentView.findViewById(R.id.btn_girl_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isEmpty(et_content.getText().toString().trim())) {
                            AppSettings.showToast("内容不能为空");
                        } else {
                            AppSettings.showToast("发送成功");
                            dismiss();
                        }
                    }
                });
                break;
            case SEND_TRUE_WORD_GUIDE:
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.send_true_word_dialog_layout, null);
                rootLayout.setClipChildren(false);
                // The body text styled here is replaced by the reply's message when that message
                // is non-empty.
                TextView text3 = (TextView)contentView.findViewById(R.id.text_layout);
                text3.setTextSize(13);
                text3.setTextColor(Color.parseColor("#323232"));

                contentView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // 发送真心话
                if (payload instanceof SendIsSucceedResponse) {
                    // The OK button is wired only when the payload is a SendIsSucceedResponse.
                    // When the reply's succeeded value is 1, the button passes "sendOk" to the
                    // listener before closing.
                    final SendIsSucceedResponse response = (SendIsSucceedResponse)payload;
                    String msg = response.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        text3.setText(msg);
                    }
                    contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (response.getIsSucceed() == 1) {
                                dataListener.sendDataToActivity("sendOk");
                            }
                            dismiss();
                        }
                    });
                }
                break;

            case TYPE_RECEIVER_LETTER_TREASURE:
                contentView = View.inflate(getActivity(), R.layout.receiver_letter_treasure, null);
                // Slides in from the right edge in 200 ms, faster than the other slides in this
                // class.
                animateSlideIn(contentView);
                ImageButton btn = (ImageButton)contentView.findViewById(R.id.receiver_letter_treasure_btn);
                // Tapping claims the reward: it reports code 4 and requests obtainMsgHelper.
                // onSuccess slides the card out with animateOutThenNext only when the reply's
                // succeeded value is 1.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 请求接口
                        RecordPayMaleRequest request = new RecordPayMaleRequest(SettingsManager.getInstance()
                                .getUserId(), 4);
                        ApiClient.getInstance().recordPayMale(request, CustomDialog.this);

                        ApiClient.getInstance().obtainMsgHelper(ObtainMsgHelperResponse.class,
                                CustomDialog.this);
                    }
                });

                // Building the letter-treasure card reports code 3.
                RecordPayMaleRequest requestTreasure = new RecordPayMaleRequest(SettingsManager.getInstance().getUserId(),
                        3);
                ApiClient.getInstance().recordPayMale(requestTreasure, this);
                break;
            case TYPE_SAY_HELLO_GUIDE:
                YYApplication app = YYApplication.getInstance();
                contentView = View.inflate(app, R.layout.custom_dialog_layout, null);

                final EditText editText = (EditText)contentView.findViewById(R.id.edit_text);

                // The edit field gets the soft keyboard once the slide-in ends.
                animateInAndFocus(contentView, editText);

                TextView demoText = (TextView)contentView.findViewById(R.id.demo_text);
                // The sample greeting comes from the cached config. When the config, its pay-male
                // section or the sample is missing or empty, the layout's own demo text stays.
                GetConfigInfoResponse configInfo = app.getConfigInfo();
                if (configInfo != null) {
                    PayMaleCfg payMaleCfg = configInfo.getPayMaleCfg();
                    if (payMaleCfg != null) {
                        String content = payMaleCfg.getCustomSayHiSample();
                        if (!StringUtils.isEmpty(content)) {
                            demoText.setText("示例  : " + content);
                        }
                    }
                }

                Button btnUse = (Button)contentView.findViewById(R.id.custom_btn);
                // Each tap reports code 6 before the input is checked, so a tap with invalid input
                // is still counted. The trimmed text must be non-empty and at least 5 characters:
                // "hi" gets the too-short toast, while "hello there" is stored in sayHelloText and
                // sent with setSayHello.
                btnUse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecordPayMaleRequest request = new RecordPayMaleRequest(SettingsManager.getInstance()
                                .getUserId(), 6);
                        ApiClient.getInstance().recordPayMale(request, CustomDialog.this);

                        // 请求接口
                        String content = editText.getText().toString().trim();

                        if (StringUtils.isEmpty(content)) {
                            AppSettings.showToast(getActivity().getResources()
                                    .getString(R.string.custom_call_edit_text_not_null));
                        } else {
                            if (content.length() < 5) {
                                AppSettings.showToast(getActivity().getResources()
                                        .getString(R.string.custom_call_edit_text_few_2));
                            } else {
                                sayHelloText = content;
                                SetSayHelloRequest request2 = new SetSayHelloRequest(content);
                                ApiClient.getInstance().setSayHello(request2, SetSayHelloResponse.class,
                                        CustomDialog.this);
                            }
                        }
                    }
                });
                RecordPayMaleRequest request0 = new RecordPayMaleRequest(SettingsManager.getInstance().getUserId(),
                        5);
                // Building the say-hello card reports code 5.
                ApiClient.getInstance().recordPayMale(request0, this);
                break;
            case TYPE_PRERORATIVE_TREASURE:
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.prerogative_dialog_layout, null);
                // The card drops from one screen height above into place, and its four text items
                // then get their two colours.
                animateSlideDownIn(contentView);
                bindPrerogativeItems(contentView);

                RecordPayMaleRequest request1 = new RecordPayMaleRequest(SettingsManager.getInstance().getUserId(),
                        1);
                // Building reports code 1; tapping the gift bag later reports code 2 and slides
                // over to the letter-treasure card.
                ApiClient.getInstance().recordPayMale(request1, this);
                break;
            case TYPE_DEPOSIT:
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.deposit_dialog_layout, null);
                final EditText et_red = (EditText)contentView.findViewById(R.id.id_red_rose_count);
                final EditText et_yellow = (EditText)contentView.findViewById(R.id.id_red_yellow_count);
                final Button commit = (Button)contentView.findViewById(R.id.id_commit_rose);
                // Commit starts disabled, and each field's watcher enables it while either field
                // holds text. The field being edited counts any character, spaces included, while
                // the other field counts only after trimming. Typing "3" in the red field enables
                // Commit; deleting it disables Commit again if the yellow field is blank.
                commit.setEnabled(false);
                et_red.setHint("当前拥有" + redRoseCount);
                et_yellow.setHint("当前拥有" + yellowRoseCount);
                // Posted so the keyboard request runs after setupContent has added the card to the
                // root.
                et_yellow.post(new Runnable() {
                    @Override
                    public void run() {
                        AppSettings.showSoftInput(et_yellow);
                    }
                });
                et_red.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0 || et_yellow.getText().toString().trim().length() > 0) {
                            commit.setEnabled(true);
                        } else {
                            commit.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                et_yellow.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0 || et_red.getText().toString().trim().length() > 0) {
                            commit.setEnabled(true);
                        } else {
                            commit.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // When both owned counts are zero, no click handler is attached, so the button
                // does nothing even once enabled.
                if (redRoseCount > 0 || yellowRoseCount > 0) {
                    commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty field counts as 0. Other text is parsed as a decimal int;
                            // text that is no int is refused like a wrong count.
                            int red;
                            int yellow;
                            try {
                                // A value past the int range, such as "3000000000", also throws
                                // NumberFormatException and gets the same toast. "-1" parses and
                                // is then refused by the range check.
                                red = StringUtils.isEmpty(et_red.getText().toString().trim()) ? 0
                                            : Integer.valueOf(et_red.getText().toString().trim());
                                yellow = StringUtils.isEmpty(et_yellow.getText().toString().trim()) ? 0
                                                 : Integer.valueOf(
                                                         et_yellow.getText().toString().trim());
                            } catch (NumberFormatException e) {
                                AppSettings.showToast("请输入正确的数量!");
                                return;
                            }
                            // Each colour must be 0 or within what is owned, and one above 0.
                            if ((red > 0 || yellow > 0) && red >= 0 && red <= redRoseCount
                                    && yellow >= 0 && yellow <= yellowRoseCount) {
                                // The request takes the yellow count first and the red count
                                // second. Its reply in onSuccess posts RefreshVideoPalEvent and
                                // closes the card on success.
                                WithdrawDepositRequest request2 = new WithdrawDepositRequest(yellow, red);
                                ApiClient.getInstance().withdrawDeposit(request2, WithdrawDepositResponse.class,
                                        CustomDialog.this);
                            } else {
                                AppSettings.showToast("请输入正确的数量!");
                            }
                        }
                    });
                }
                break;
            case TYPE_ROSE:
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.rose_dialog_layout, null);
                // The frame animation starts at once. The count line formats the red rose count
                // into a string resource and parses the result as HTML.
                AnimationDrawable animationDrawable = (AnimationDrawable)getResources().getDrawable(
                        R.drawable.rose_animation_list);
                ((ImageView)contentView.findViewById(R.id.id_rose_show)).setImageDrawable(animationDrawable);
                animationDrawable.start();

                ((TextView)contentView.findViewById(R.id.id_rose_count)).setText(Html.fromHtml(String.format(
                        getResources().getString(R.string.rose_count_text),
                        redRoseCount)));
                // The card closes itself after 3000 ms; dismissAllowingStateLoss avoids the
                // IllegalStateException a plain dismiss throws if the activity state has been
                // saved by then. The Handler is bound to the looper of the thread running
                // setupContent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                }, 3000);
                break;
            case TYPE_GET_VIDEO:
                rootLayout.setClipChildren(false);
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.download_dialog_layout, null);
                // The download button closes this card first. When a plugin URL is stored, it then
                // opens a DownloadVideoPluginDialog with that URL and the stored version, which is
                // -1 when none is stored; with no URL it only closes.
                contentView.findViewById(R.id.id_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        final String url = SettingsManager.getInstance().getString("videoPluginUrl");
                        int version = SettingsManager.getInstance().getInt(
                                "videoPluginVer", -1);
                        if (!StringUtils.isEmpty(url)) {
                            new DownloadVideoPluginDialog()
                                    .configure(0,
                                            SettingsManager
                                                    .getInstance()
                                                    .getString("videoPluginUrl"),
                                            7, version, null)
                                    .show(getActivity().getSupportFragmentManager(),
                                            "dialog");
                        }
                    }
                });
                contentView.findViewById(R.id.id_download_dismiss).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAllowingStateLoss();
                            }
                        });
                break;
            case TYPE_NO_PWD_GUIDE:
                contentView = View.inflate(getActivity().getApplicationContext(),
                        R.layout.no_password_guide_dialog_layout, null);
                ImageView icon = (ImageView)contentView.findViewById(R.id.user_icon);
                // A result of 1 or 2 picks the matching icon; any other value keeps the third
                // icon.
                int random = AppSettings.randomInt(1, 3);

                int id = R.drawable.no_pwd_guide_icon3;
                if (random == 1) {
                    id = R.drawable.no_pwd_guide_icon1;
                } else if (random == 2) {
                    id = R.drawable.no_pwd_guide_icon2;
                }
                icon.setImageResource(id);
                final TextView toVideo = (TextView)contentView.findViewById(R.id.btn_to_video);
                toVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The card is closed before the request goes out, but the reply still
                        // reaches this fragment's onSuccess, which passes a returned URL to
                        // handleAlipayUrl. Without Alipay installed, the button only shows a
                        // toast.
                        dismissAllowingStateLoss();
                        if (isAlipayInstalled()) {
                            String payMethod = "1";
                            String appid = "1";
                            String sign = "ALIPAY_AGENCY_SIGN_PLACEHOLDER";
                            AliPayAgencyRequest request = new AliPayAgencyRequest(
                                    payMethod, appid, sign);
                            ApiClient.getInstance().aliPayAgency(request,
                                    AliPayAgencyResponse.class, CustomDialog.this);
                        } else {
                            AppSettings.showToast("对不起，请您安装支付宝");
                            dismiss();
                        }
                    }
                });
                contentView.findViewById(R.id.btn_to_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both purchase buttons take the same path by replaying the video button's
                        // click.
                        toVideo.performClick();
                    }
                });
                contentView.findViewById(R.id.btn_not_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });
                break;
        }
        if (contentView != null) {
            // The card is added after each case has wired it; requestLayout and invalidate make
            // the root measure and redraw for the new child.
            rootLayout.addView(contentView);
            rootLayout.requestLayout();
            rootLayout.invalidate();
        }
    }

    /**
     * Must be called before the true-word OK button or a no-password pay reply is reached, since
     * both call the listener.
     */
    public void setDataListener(OnDataSendListener l) {
        this.dataListener = l;
    }

    /**
     * Colours the four prerogative strings with white for the first four characters and the accent
     * colour for the rest, then wires the gift bag.
     */
    private void bindPrerogativeItems(final View rootView) {
        TextView text1 = (TextView)rootView.findViewById(R.id.text_item_1);
        String item1Str = getActivity().getResources().getString(
                R.string.str_prerogative_text_item_1);
        int defaultColor1 = getActivity().getResources().getColor(R.color.white);
        int evenColor1 = getActivity().getResources().getColor(R.color.color_ffd542);
        setColoredText(text1, item1Str, defaultColor1, evenColor1);

        TextView text2 = (TextView)rootView.findViewById(R.id.text_item_2);
        String item2Str = getActivity().getResources().getString(
                R.string.str_prerogative_text_item_2);
        int defaultColor2 = getActivity().getResources().getColor(R.color.white);
        int evenColor2 = getActivity().getResources().getColor(R.color.color_ffd542);

        setColoredText(text2, item2Str, defaultColor2, evenColor2);

        TextView text3 = (TextView)rootView.findViewById(R.id.text_item_3);
        String item3Str = getActivity().getResources().getString(
                R.string.str_prerogative_text_item_3);
        int defaultColor3 = getActivity().getResources().getColor(R.color.white);
        int evenColor3 = getActivity().getResources().getColor(R.color.color_ffd542);
        setColoredText(text3, item3Str, defaultColor3, evenColor3);

        TextView text4 = (TextView)rootView.findViewById(R.id.text_item_4);
        String item4Str = getActivity().getResources().getString(
                R.string.str_prerogative_text_item_4);
        int defaultColor4 = getActivity().getResources().getColor(R.color.white);
        int evenColor4 = getActivity().getResources().getColor(R.color.color_ffd542);
        setColoredText(text4, item4Str, defaultColor4, evenColor4);

        ImageView giftBag = (ImageView)rootView.findViewById(R.id.get_gift_bag);
        // Tapping reports code 2 and slides the card off to the left; when the slide ends,
        // switchType shows the letter-treasure card in its place.
        giftBag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 请求接口
                RecordPayMaleRequest request1 = new RecordPayMaleRequest(SettingsManager.getInstance()
                        .getUserId(), 2);
                ApiClient.getInstance().recordPayMale(request1, CustomDialog.this);

                animateSlideOutAndShowNext(rootView);
            }
        });

    }

    /**
     * Splits the text at index 4: characters 0 to 3 get defaultColor and the rest get evenColor,
     * so "ABCDEFG" shows "ABCD" in one colour and "EFG" in the other. Text shorter than four
     * characters makes setSpan throw IndexOutOfBoundsException. With SPAN_EXCLUSIVE_INCLUSIVE,
     * text inserted at a span's end takes that span's colour.
     */
    private void setColoredText(TextView textView, String text, int defaultColor, int evenColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan defaultSpan = new ForegroundColorSpan(defaultColor);
        ForegroundColorSpan evenSpan = new ForegroundColorSpan(evenColor);
        ssb.setSpan(defaultSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(evenSpan, 4, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    private void animateSlideDownIn(final View target) {
        // translationY runs from minus the screen height to 0 over animDuration, so the card drops
        // in from above its resting place.
        float height = -SettingsManager.getInstance().getScreenHeight();
        ValueAnimator anim = ValueAnimator.ofFloat(height, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float)valueAnimator.getAnimatedValue();
                if (target != null) {
                    ViewHelper.setTranslationY(target, val);
                }
            }
        });
        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * Slides the target from 0 to minus the screen width, then rebuilds the root as the
     * letter-treasure card. The rebuild runs in onAnimationEnd, so the new card appears only after
     * the slide finishes.
     */
    private void animateSlideOutAndShowNext(final View target) {
        float end = -SettingsManager.getInstance().getScreenWidth();
        ValueAnimator anim = ValueAnimator.ofFloat(0, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float)valueAnimator.getAnimatedValue();
                if (target != null) {
                    ViewHelper.setTranslationX(target, val);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                switchType(TYPE_RECEIVER_LETTER_TREASURE);
            }
        });
        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * Plays the XML animation on the image while the hint is hidden. When that animation ends, the
     * hint is shown and scaled from 0 to 1 over animDuration.
     */
    private void showWithAnimation(final View animatedView, final View hintLayout) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.no_sayhello_anim2);
        animatedView.setAnimation(animation);
        animation.start();

        // INVISIBLE rather than GONE keeps the hint's space in the layout, so nothing shifts when
        // it appears.
        hintLayout.setVisibility(View.INVISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                hintLayout.setVisibility(View.VISIBLE);
                ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float val = (Float)valueAnimator.getAnimatedValue();
                        if (animatedView != null) {
                            // A pivot at (0,0) makes the hint grow out of its top-left corner; at
                            // a value of 0.5 it is at half its width and half its height.
                            ViewHelper.setPivotX(hintLayout, 0);
                            ViewHelper.setPivotY(hintLayout, 0);

                            ViewHelper.setScaleX(hintLayout, val);
                            ViewHelper.setScaleY(hintLayout, val);
                        }
                    }
                });
                anim.setDuration(animDuration);
                anim.start();
            }
        });
    }

    /**
     * Same slide-in from the right as animateInAndFocus, but over 200 ms and with no end action.
     */
    private void animateSlideIn(final View target) {
        float width = SettingsManager.getInstance().getScreenWidth();
        ValueAnimator anim = ValueAnimator.ofFloat(width, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float)valueAnimator.getAnimatedValue();
                if (target != null) {
                    ViewHelper.setTranslationX(target, val);
                }
            }
        });
        anim.setDuration(200);
        anim.start();
    }

    /**
     * Read when the letter-treasure slide-out ends: true switches to the say-hello card, and false
     * dismisses. It starts true, obtainWithFlag overwrites it, and onDestroyView sets it false.
     */
    private boolean continueFlow = true;
    /**
     * Length in milliseconds of every slide and scale in this class except animateSlideIn, which
     * uses 200.
     */
    private final int animDuration = 500;

    /**
     * Slides the card off to the left. At the end it either dismisses and posts
     * RefreshYuanFenAdvertEvent or turns the same dialog into the say-hello card, depending on
     * continueFlow.
     */
    private void animateOutThenNext(final View target) {
        float end = -SettingsManager.getInstance().getScreenWidth();
        ValueAnimator anim = ValueAnimator.ofFloat(0, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float)valueAnimator.getAnimatedValue();
                if (target != null) {
                    ViewHelper.setTranslationX(target, val);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (!continueFlow) {
                    dismiss();
                    AppEventBus.getInstance().post(new RefreshYuanFenAdvertEvent());
                } else {
                    switchType(TYPE_SAY_HELLO_GUIDE);
                }
            }
        });
        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * Slides the card off to the left and dismisses when the slide ends; onSuccess uses it after
     * the server accepts a custom greeting.
     */
    private void animateOutAndDismiss(final View target) {
        float end = -SettingsManager.getInstance().getScreenWidth();
        ValueAnimator anim = ValueAnimator.ofFloat(0, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float)valueAnimator.getAnimatedValue();
                if (target != null) {
                    ViewHelper.setTranslationX(target, val);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                dismiss();
            }
        });
        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * Slides the target in from the right edge to 0, then asks for the soft keyboard on text. Any
     * exception from the keyboard call, including with the null text the letter cards pass, is
     * printed and swallowed.
     */
    private void animateInAndFocus(final View target, final EditText text) {
        float width = SettingsManager.getInstance().getScreenWidth();
        ValueAnimator anim = ValueAnimator.ofFloat(width, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float)valueAnimator.getAnimatedValue();
                if (target != null) {
                    ViewHelper.setTranslationX(target, val);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                try {
                    AppSettings.showSoftInput(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * Slides the letter card out. When the cached config holds a non-empty sample greeting, it
     * then rebuilds the root as the say-hello card and reports code 10 after the letter card or 12
     * after the stay-another-time card. The sample goes in as the body text argument, while the
     * say-hello card reads the sample from config for its demo line.
     */
    private void animateOutAndFetchSample(final View target) {
        float end = -SettingsManager.getInstance().getScreenWidth();
        ValueAnimator anim = ValueAnimator.ofFloat(0, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float)valueAnimator.getAnimatedValue();
                if (target != null) {
                    ViewHelper.setTranslationX(target, val);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                YYApplication app = YYApplication.getInstance();
                GetConfigInfoResponse configInfo = app.getConfigInfo();
                if (configInfo != null) {
                    PayMaleCfg payMaleCfg = configInfo.getPayMaleCfg();
                    if (payMaleCfg != null) {
                        String content = payMaleCfg.getCustomSayHiSample();
                        if (!StringUtils.isEmpty(content)) {
                            // setupContent replaces dialogType, so keep the one shown before
                            int previousType = dialogType;
                            setupContent(TYPE_SAY_HELLO_GUIDE, null, content, null);
                            int tmpType;
                            if (previousType == TYPE_LETTER_SHOW) {
                                tmpType = 10;
                            } else {
                                tmpType = 12;
                            }
                            if (tmpType > -1) {
                                RecordPayMaleRequest request = new RecordPayMaleRequest(SettingsManager.getInstance()
                                        .getUserId(), tmpType);
                                ApiClient.getInstance().recordPayMale(request, CustomDialog.this);
                            }
                        }
                    }
                }
            }
        });
        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * Shows the dialog under the tag "dialog" unless the fragment is already added.
     */
    public void showIfNotAdded(FragmentManager manager) {
        if (!isAdded()) {
            show(manager, "dialog");
        }
    }

    /**
     * A show is tried only when the fragment is not added, not being removed and not visible. If
     * super.show throws IllegalStateException, as a commit does once the activity has saved its
     * state, the same add is committed with commitAllowingStateLoss. Any other exception is
     * printed and ignored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            try {
                if (!isAdded() && !isRemoving() && !isVisible()) {
                    // Set before the commit, so isShowing turns true at once, before the dialog is
                    // on screen.
                    showRequested = true;
                    super.show(manager, tag);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (!isAdded() && !isRemoving() && !isVisible()) {
                    showRequested = true;
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.add(this, tag);
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs isShowing and stays true from a show request until cancel, dismiss or onDestroy.
     * dismissAllowingStateLoss does not pass through the dismiss override here, so after that call
     * the flag stays true until onDestroy.
     */
    private boolean showRequested = false;

    @Override
    public void onCancel(DialogInterface dialog) {
        showRequested = false;
        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {
        showRequested = false;
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        showRequested = false;
        super.onDestroy();
        // Restores the type to 0, which matches no card case in setupContent.
        if (dialogType != 0)
            dialogType = 0;
    }

    /**
     * Reports the show-request flag, not whether the window is actually visible.
     */
    public boolean isShowing() {
        return showRequested;
    }

    /**
     * Tears down the shared state. continueFlow goes false, and the fragment's private child
     * fragment manager field is set to null through reflection. The static root is emptied and
     * nulled, and contentView and instance are cleared so the next obtain builds a new fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (continueFlow)
            continueFlow = false;

        try {
            // The field is looked up on Fragment itself; if it is absent or cannot be set, the
            // exception is printed and teardown carries on.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (rootLayout != null) {
            // The card is detached from the static root before the reference is dropped.
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (contentView != null) {
            contentView = null;
        }
        if (rootLayout != null) {
            rootLayout = null;
        }
        if (instance != null) {
            // From here on, getInstance returns null until the next obtain call.
            instance = null;
        }
    }

    @Override
    public void onResponeStart(String url) {
        // Shows a loading dialog, on hosts that are YYBaseActivity, for the msg-helper, say-hello
        // and Alipay agency requests; other requests, such as the step-code reports, start
        // silently. onSuccess and onFailure both hide it again.
        if ("/setting/obtainMsgHelper".equals(url)) {
            if (getActivity() instanceof YYBaseActivity) {
                ((YYBaseActivity)getActivity()).showLoadingDialog("正在领取收信宝...");
            }
        } else if ("/setting/setSayHello".equals(url)) {
            if (getActivity() instanceof YYBaseActivity) {
                ((YYBaseActivity)getActivity()).showLoadingDialog("正在设置自定义招呼...");
            }
        } else if ("/pay/aliPayAgencyApp".equals(url)) {
            if (getActivity() instanceof YYBaseActivity) {
                ((YYBaseActivity)getActivity()).showLoadingDialog("正在加载...");
            }
        }
    }

    @Override
    public void onLoading(String url, long count, long current) {
    }

    @Override
    public void onSuccess(String url, Object response) {
        // Routes replies by URL path, and the loading dialog is hidden at the end for every path.
        if ("/setting/obtainMsgHelper".equals(url)) {
            if (response instanceof ObtainMsgHelperResponse) {
                ObtainMsgHelperResponse rsp = (ObtainMsgHelperResponse)response;
                int status = rsp.getIsSucceed();
                // The reply message is shown whatever the status; only a succeeded value of 1
                // slides the card out and moves on.
                if (status == 1) {
                    animateOutThenNext(contentView);
                }
                AppSettings.showToast(rsp.getMsg());
            }
        } else if ("/setting/setSayHello".equals(url)) {
            if (response instanceof SetSayHelloResponse) {
                SetSayHelloResponse rsp = (SetSayHelloResponse)response;
                int isSucceed = rsp.getIsSucceed();
                if (isSucceed == 1) {
                    // On success the new greeting is written into the cached config's say-hello
                    // section, so later reads of that config see it. The card then slides out and
                    // closes.
                    YYApplication app = YYApplication.getInstance();
                    GetConfigInfoResponse configResponse = app.getConfigInfo();

                    if (configResponse != null) {
                        SayHelloCfg sayHelloCfg = configResponse.getSayHelloCfg();
                        if (sayHelloCfg != null) {
                            sayHelloCfg.setContent(sayHelloText);
                        }
                    }
                    animateOutAndDismiss(contentView);
                }
                AppSettings.showToast(rsp.getMsg());
            }
        } else if ("/pay/goNoPasswordPayApp".equals(url)) {
            if (response instanceof GoNoPasswordPayResponse) {
                GoNoPasswordPayResponse rsp = (GoNoPasswordPayResponse)response;
                // Nothing happens unless the status and its message are present. A flag of "1"
                // passes "payOk" to the listener, and either way the message is shown and the card
                // closes.
                if (rsp.getNoPasswordStatus() != null
                        && !TextUtils.isEmpty(rsp.getNoPasswordStatus().getMsg())) {
                    AppSettings.showToast(rsp.getNoPasswordStatus().getMsg());
                    if (rsp.getNoPasswordStatus().getFlag().equals("1")) {
                        dataListener.sendDataToActivity("payOk");
                    }
                    dismiss();
                }
            }
        } else if ("/onlineDating/withdrawDeposit".equals(url)) {
            if (response instanceof WithdrawDepositResponse) {
                WithdrawDepositResponse rsp = (WithdrawDepositResponse)response;
                // Success posts RefreshVideoPalEvent so that its listeners can reload, then closes
                // with state loss allowed. A non-empty message is shown whether or not the request
                // succeeded.
                if (rsp.getIsSucceed() == 1) {
                    AppEventBus.getInstance().post(new RefreshVideoPalEvent());
                    dismissAllowingStateLoss();
                }
                if (!StringUtils.isEmpty(rsp.getMsg())) {
                    AppSettings.showToast(rsp.getMsg());
                }
            }
        } else {
            // 支付宝的免密支付
            if (response instanceof AliPayAgencyResponse) {
                // Every other URL lands here, but only an AliPayAgencyResponse is acted on, so
                // replies to the step-code reports are ignored. With a flag of 2 the message is
                // handed on as a URL; any other flag is only logged.
                AliPayAgencyResponse rsp = (AliPayAgencyResponse)response;
                if (rsp != null) {
                    if (rsp.getFlag() == 2) {
                        String urlTran = rsp.getMsg();
                        if (!StringUtils.isEmpty(urlTran)) { // 调取支付宝支付
                            handleAlipayUrl(urlTran);
                        }
                    } else {
                        DebugLog.log("logger", "aliPayAgency接口请求有误");
                    }
                }
            }
        }
        if (getActivity() instanceof YYBaseActivity) {
            ((YYBaseActivity)getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(String url, Throwable error, int errorNo, String strMsg) {
        // Shows the failure message as a toast and hides the loading dialog; the card stays as it
        // was.
        AppSettings.showToast(strMsg);
        if (getActivity() instanceof YYBaseActivity) {
            ((YYBaseActivity)getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * An empty URL shows a failure toast and closes, and a missing Alipay app shows an install
     * toast and closes. A URL containing "alipay" anywhere is opened with ACTION_VIEW. Any other
     * text is shown as a toast, and the card closes.
     */
    public void handleAlipayUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (isAlipayInstalled()) {
                if (url.indexOf("alipay") > -1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    YYApplication.getInstance().startActivity(intent);
                } else {
                    AppSettings.showToast(url);
                    dismiss();
                }
            } else {
                AppSettings.showToast("对不起，请您安装支付宝");
                dismiss();
            }
        } else {
            AppSettings.showToast("支付宝免密支付失败");
            // The URL is logged only when debug logging is on.
            if (DebugLog.enabled) {
                DebugLog.log("paylog activity", "url = " + url);
            }
            dismiss();
        }
    }

    /**
     * Scans every installed package for the Alipay package name, ignoring case, and stops at the
     * first match; returns false when no package matches.
     */
    public boolean isAlipayInstalled() {
        boolean alipayInstalled = false;
        YYApplication app = YYApplication.getInstance();
        List<PackageInfo> packages = app.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo info = packages.get(i);
            if (info.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                alipayInstalled = true;
                break;
            }
        }
        return alipayInstalled;
    }

    /**
     * Implemented by the host to receive the strings "sendOk" and "payOk" from this dialog.
     */
    public interface OnDataSendListener {
        public void sendDataToActivity(String data);
    }
}
