/*
 * Asks the user to re-enter the login password before opening gesture lock setup, with the tip
 * text filled from the mobile number in the cached account. Validation runs only on confirm,
 * showing one toast for the first rule broken. A passing password is sent through UserApi with a
 * dispatcher carrying a VerfyLoginPasswordEvent. The reply returns over EventBus to
 * processLoginPassword, which on success starts GestureKeySettingActivity, dismisses the dialog
 * and unregisters. The context must be an Activity, because that launch casts it.
 */
package com.pelmemex.finance.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.UserApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.ui.user.gestureLock.GestureKeySettingActivity;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.utils.base.RegexUtils;
import com.pelmemex.finance.widgets.keyboard.KeyBoardEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证登录密码弹窗
 */
public class VerfyLoginPwdDialog {

    Dialog dialog;
    Context context;
    TextView tipView;
    ImageView toggleView;
    ImageView closeView;
    Button sureButton;
    KeyBoardEditText passwordEdit;

    boolean passwordVisible = false;


    /**
     * Optional; while it is null, cancel and close events are ignored.
     */
    CancelListener cancelListener;

    /**
     * Reads the cached user's basic info during construction, so an account with basic info must
     * already be loaded in AccountManager.
     */
    public VerfyLoginPwdDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context, R.style.SettingPassWordDialog);
        this.dialog.setContentView(R.layout.dialog_verfy_password);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(true);
        this.tipView = (TextView) dialog.findViewById(R.id.item_tip);
        // Fills the message's format argument with the account's mobile number; setTip can later
        // replace this text.
        this.tipView.setText(this.context.getString(R.string.gesture_verfy_diaog_message, AccountManager.getInstance().getUserBasicInfo().mobile));
        this.toggleView = (ImageView) dialog.findViewById(R.id.item_show_hiden);
        closeView = (ImageView) dialog.findViewById(R.id.item_close);
        this.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches both the transformation method and the KeyBoardEditText password flag
                // so they match passwordVisible.
                if (!passwordVisible) {
                    toggleView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_hidden_open));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setPassword(false);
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
        this.passwordEdit.setPassword(true);


        this.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Runs on back-key cancel, which setCancelable(false) blocks while a request is pending.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
            }
        });

        // Only notifies the listener.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
            }
        });
        // Subscribes for the reply that submit triggers; registering again would make EventBus
        // throw.
        register();
    }

    /**
     * Checks run in order and the first failure shows a toast and returns without sending
     * anything: empty gets the input prompt, while, for example, a 7-character password or one
     * failing a RegexUtils check gets the password-error toast.
     */
    private void submit() {
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(context, context.getString(R.string.gesture_verfy_diaog_input_password));
            return;
        }

        if (password.length() > 20 || password.length() < 8) {
            ToastUtils.showShort(context, context.getString(R.string.gesture_verfy_diaog_password_err));
            return;
        }
        if (RegexUtils.isDigits(password)
                || RegexUtils.isAllLetters(password)
                || RegexUtils.isSymbols(password)
                || RegexUtils.containsWhitespace(password)
                || RegexUtils.hasChinese(password)) {
            ToastUtils.showShort(context, context.getString(R.string.gesture_verfy_diaog_password_err));
            return;
        }
        // Locks the form so a second tap or the back key cannot act while the request is pending.
        dialog.setCancelable(false);
        sureButton.setText(context.getString(R.string.auth_pay_password_setting));
        sureButton.setEnabled(false);
        // The event type passed to the dispatcher routes the reply to processLoginPassword.
        UserApi.setTransPassword(password, new ResponseEventDispatcher(new MessageEvent.VerfyLoginPasswordEvent()));
    }

    /**
     * Runs on the main thread because it updates views. Every outcome except success puts back the
     * button text, enables it and lets the dialog be cancelled again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processLoginPassword(MessageEvent.VerfyLoginPasswordEvent event) {
        int state = event.state;
        Object result = event.result;

        // State 4 restores silently, state 2 adds a retry toast, state 200 with a result is read
        // as a Response, and any other state shows a commit-error toast.
        if (state == 4) {
            sureButton.setText(context.getString(R.string.common_sure));
            sureButton.setEnabled(true);
            dialog.setCancelable(true);
        } else if (state == 2) {
            ToastUtils.showShort(context, context.getString(R.string.err_loading_retry_tip3));
            sureButton.setText(context.getString(R.string.common_sure));
            sureButton.setEnabled(true);
            dialog.setCancelable(true);
        } else if (state == 200 && result != null) {
            // The cast relies on the result being a Response whenever the state is 200.
            Response response = (Response) result;
            if (response.isSuccess()) {
                // Starts the gesture screen before dismissing, then unsubscribes so later events
                // no longer reach this dialog.
                openGestureSetting();
                dialog.dismiss();
                unregister();
            } else {
                sureButton.setText(context.getString(R.string.common_sure));
                sureButton.setEnabled(true);
                dialog.setCancelable(true);
                // Shows the server message, or a generic error when it is null or empty.
                ToastUtils.showShort(context, TextUtils.isEmpty(response.message) ? context.getString(R.string.common_unknow_error) : response.message);
            }
        } else {
            ToastUtils.showShort(context, context.getString(R.string.deal_password_commit_error));
            sureButton.setText(context.getString(R.string.common_sure));
            sureButton.setEnabled(true);
            dialog.setCancelable(true);
        }
    }

    private void openGestureSetting() {
        // Throws ClassCastException if the dialog was built with a Context that is not an
        // Activity.
        GestureKeySettingActivity.startMe((Activity) context, 2);
    }


    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Replaces the mobile-number message set in the constructor.
     */
    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void show() {
        dialog.show();
    }

    /**
     * hide keeps the dialog for a later show; neither hide nor dismiss unregisters.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface CancelListener {
        void cancel();
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


}
