/*
 * Shows a modal dialog for entering a payment password, checks every edit against length and
 * character rules, and on confirm sends the password through PayApi with a dispatcher that carries
 * a SettingTradePasswordEvent. The reply comes back over the default EventBus to
 * processTransPassword, which the constructor subscribes by calling register. That handler either
 * unlocks the form again or, on success, marks the password as set in the cached user info,
 * dismisses the dialog and unregisters. The passwordValid flag is shared state: the text watcher
 * writes it and submit reads it. Both cancel paths, the back key and the close icon, go to the
 * optional CancelCallback.
 */
package com.pelmemex.finance.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.PayApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.api.model.TransPassword;
import com.pelmemex.finance.core.api.model.UserInfo;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.base.RegexUtils;
import com.pelmemex.finance.widgets.keyboard.KeyBoardEditText;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 付款密码弹窗
 */
public class SetPasswordDialog {

    /**
     * Within this class the mode only decides whether tapping the close icon records an analytics
     * event.
     */
    public static final int MODE_SETTING = 1;
    public static final int MODE_MODIFY = 2;
    Dialog dialog;
    Context context;
    TextView tipView;
    TextView inputTipView;
    ImageView toggleView;
    ImageView closeView;
    Button sureButton;
    KeyBoardEditText passwordEdit;

    boolean passwordVisible = false;
    /**
     * Set by the text watcher after each edit and read by submit; starting false means a confirm
     * tap before any typing does nothing.
     */
    boolean passwordValid = false;


    private int mode = MODE_SETTING;
    CancelCallback cancelCallback;

    /**
     * Builds and wires all views, then registers with EventBus last so the reply to a submit can
     * reach processTransPassword; the instance unregisters itself only after a successful reply.
     */
    public SetPasswordDialog(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.dialog = new Dialog(this.context, R.style.SettingPassWordDialog);
        this.dialog.setContentView(R.layout.dialog_setting_password);
        // Touches outside are ignored, but the back key can still cancel, which runs the
        // OnCancelListener below.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(true);
        this.tipView = (TextView) dialog.findViewById(R.id.item_tip);
        this.inputTipView = (TextView) dialog.findViewById(R.id.item_input_tip);
        this.toggleView = (ImageView) dialog.findViewById(R.id.item_show_hiden);
        closeView = (ImageView) dialog.findViewById(R.id.item_close);
        this.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates both the KeyBoardEditText password flag and the transformation method so
                // the two stay in agreement with passwordVisible.
                if (!passwordVisible) {
                    passwordEdit.setPassword(false);
                    toggleView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_hidden_open));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                } else {
                    toggleView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_hidden_close));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setPassword(true);
                    passwordVisible = false;
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });

        this.sureButton = (Button) dialog.findViewById(R.id.sure);
        this.passwordEdit = (KeyBoardEditText) dialog.findViewById(R.id.editText1);
        // Starts masked, matching passwordVisible being false.
        this.passwordEdit.setPassword(true);


        this.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Length check comes first: a 7- or 21-character input shows the length tip, while
                // 8 to 20 characters inclusive move on to the character checks.
                if (input.length() > 20 || input.length() < 8) {
                    passwordValid = false;
                    inputTipView.setVisibility(View.VISIBLE);
                    inputTipView.setText(context.getString(R.string.auth_pay_password_length_err));
                } else if (RegexUtils.isDigits(input)
                        || RegexUtils.isAllLetters(input)
                        || RegexUtils.isSymbols(input)
                        || RegexUtils.containsWhitespace(input)
                        || RegexUtils.hasChinese(input)) {
                    // Any one of the RegexUtils checks returning true rejects the input and shows
                    // the format tip instead.
                    passwordValid = false;
                    inputTipView.setVisibility(View.VISIBLE);
                    inputTipView.setText(context.getString(R.string.auth_pay_password_unregex));
                } else {
                    passwordValid = true;
                    // GONE rather than INVISIBLE, so the hidden tip takes no layout space.
                    inputTipView.setVisibility(View.GONE);
                }
            }
        });

        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelCallback != null) {
                    cancelCallback.cancel();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, this path records analytics in setting mode before
                // notifying the callback.
                if (mode == MODE_SETTING) {
                    MobclickAgent.onEvent(context, "R02");
                }
                if (cancelCallback != null) {
                    cancelCallback.cancel();
                }
            }
        });
        register();
    }

    /**
     * Returns silently when the last validation failed or the field is empty. Otherwise it locks
     * the form, with the dialog not cancelable and the button disabled and showing progress text,
     * so no second request can start while one is pending.
     */
    private void submit() {
        String password = passwordEdit.getText().toString();
        if (!passwordValid || TextUtils.isEmpty(password)) {
            return;
        }
        dialog.setCancelable(false);
        sureButton.setText(this.context.getString(R.string.auth_pay_password_setting));
        sureButton.setEnabled(false);
        passwordValid = true;
        MobclickAgent.onEvent(context, "R03");
        TransPassword transPassword = new TransPassword();
        transPassword.confirmPassword = password;
        // The dialog has a single input, so the same string fills both the password and the
        // confirmation field.
        transPassword.transPassword = password;

        // The event type given to the dispatcher is what routes the reply to processTransPassword.
        PayApi.resetTransPassword(transPassword, new ResponseEventDispatcher(new MessageEvent.SettingTradePasswordEvent()));
    }

    /**
     * Runs on the main thread because it touches views. State 4 restores the form silently, state
     * 2 adds a delay toast, state 200 with a result is read as a Response, and any other state
     * shows a commit-error toast; every path except success restores the button and cancelability.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processTransPassword(MessageEvent.SettingTradePasswordEvent event) {
        int state = event.state;
        Object result = event.result;

        if (state == 4) {
            sureButton.setText(context.getString(R.string.common_sure));
            sureButton.setEnabled(true);
            dialog.setCancelable(true);
        } else if (state == 2) {
            ToastUtils.showShort(context, context.getString(R.string.deal_password_net_delay));
            sureButton.setText(context.getString(R.string.common_sure));
            sureButton.setEnabled(true);
            dialog.setCancelable(true);
        } else if (state == 200 && result != null) {
            // The cast relies on the result being a Response whenever the state is 200.
            Response response = (Response) result;
            if (response.isSuccess()) {
                MobclickAgent.onEvent(context, "R04");
                // The cached flag is updated before dismissing, so code reading AccountManager
                // afterwards sees the password as set.
                savePaymentPwdFlag();
                dialog.dismiss();
                // Unsubscribes so later events of this type no longer reach a dismissed dialog.
                unregister();
            } else {
                sureButton.setText(context.getString(R.string.common_sure));
                sureButton.setEnabled(true);
                dialog.setCancelable(true);
                // Shows the server message, or a generic error text when that message is null or
                // empty.
                ToastUtils.showShort(context, TextUtils.isEmpty(response.message) ? context.getString(R.string.common_unknow_error) : response.message);
            }
        } else {
            ToastUtils.showShort(context, context.getString(R.string.deal_password_commit_error));
            sureButton.setText(context.getString(R.string.common_sure));
            sureButton.setEnabled(true);
            dialog.setCancelable(true);
        }
    }

    /**
     * Does nothing when there is no cached user or basic info; otherwise it writes the whole user
     * object back through setUserInfo.
     */
    private void savePaymentPwdFlag() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.userBasicInfo != null) {
            userInfo.userBasicInfo.isPaymentPwdSet = true;
            AccountManager.getInstance().setUserInfo(userInfo);
        }
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * Returns the current text whether or not it passed validation.
     */
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void show() {
        dialog.show();
    }

    /**
     * hide keeps the dialog so it can be shown again; neither hide nor dismiss unregisters from
     * EventBus.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface CancelCallback {
        void cancel();
    }

    /**
     * The constructor already calls this, and EventBus throws if the same subscriber is registered
     * twice.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


}
