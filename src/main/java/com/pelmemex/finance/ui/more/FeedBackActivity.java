/*
 * Collects user feedback text and submits it. An InputFilter on the field rejects any typed or
 * pasted chunk that holds a character in its emoji ranges or that would bring the text to 300
 * characters. onClickCommit checks for empty text. commit checks the network, shows a loading
 * dialog and calls SystemApi.submitFeedback. processFeedBack receives the reply over EventBus on
 * the main thread, dismisses the dialog and shows either a toast or a success dialog that closes
 * the activity.
 */
package com.pelmemex.finance.ui.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.SystemApi;
import com.pelmemex.finance.core.api.model.Response;
import com.pelmemex.finance.core.extra.ResponseEventDispatcher;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.ui.base.MTBaseActivity;
import com.pelmemex.finance.utils.LoadingHelper;
import com.pelmemex.finance.utils.base.NetworkUtils;
import com.pelmemex.finance.utils.base.ToastUtils;
import com.pelmemex.finance.widgets.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :用户反馈
 */
public class FeedBackActivity extends MTBaseActivity {

    //过滤用的
    public InputFilter[] emojiFilters;

    @InjectView(R.id.edit_input)
    EditText mContentEditext; //反馈输入框

    protected final String TAG = getClass().getSimpleName(); //用来区分日志 代表当前Activity的标示 log的使用形式是 Log.e(TAG, "onConfigurationChanged")
    private Context mContext;
    /**
     * Shown in commit and dismissed in processFeedBack, so it is up only while a submission is in
     * flight.
     */
    private LoadingHelper mLoadingDialogHelper; //加载窗口

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    public static void startMe(Context context) {
        Intent i = new Intent(context, FeedBackActivity.class);
        context.startActivity(i);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(getResources().getString(R.string.feedback_index));
        ButterKnife.inject(this);
        mContext = this;
        mLoadingDialogHelper = new LoadingHelper();
        // emojiFilter is an instance field set at construction, so it already exists here.
        // setFilters replaces the field's whole filter array, which leaves this filter as the only
        // one and so the one that caps the length.
        emojiFilters = new InputFilter[]{emojiFilter};
        mContentEditext.setFilters(emojiFilters);

    }

    @OnClick(R.id.commit_btn)
    void onClickCommit(View view) {
        String content = mContentEditext.getText().toString();
        if (checkData(content)) {
            commit(content);
        }
    }

    /**
     * 检测数据正确性
     */
    private boolean checkData(String content) {
        boolean bflag = true;
        // TextUtils.isEmpty rejects only zero length, so text made only of spaces passes and is
        // submitted.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(mContext, getString(R.string.input_feedback_tip));
            bflag = false;
        }
        return bflag;
    }

    //提交反馈内容
    private void commit(String content) {
        // 网络不可用
        if (!(NetworkUtils.isNetworkAvailable(this))) {
            // When offline no request is made and no loading dialog appears.
            ToastUtils.showShort(mContext, getString(R.string.err_net_tip));
        } else {
            // Analytics event recorded just before the request goes out; W19 is recorded only on a
            // successful reply.
            MobclickAgent.onEvent(mContext, "W18");
            mLoadingDialogHelper.showLoading(this, false, getString(R.string.loading_comit));
            SystemApi.submitFeedback(mContext, content,
                    new ResponseEventDispatcher<MessageEvent.FeedBackEvent>(new MessageEvent.FeedBackEvent()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processFeedBack(MessageEvent.FeedBackEvent result) {
        // Dismissed first, so every branch below leaves no loading dialog behind.
        mLoadingDialogHelper.dismissLoading();
        // State 2 and every state other than 200 get different retry toasts; only 200 with a
        // non-null result is read as a Response.
        if (result.state == 2) {
            ToastUtils.showShort(mContext, getString(R.string.err_loading_retry_tip3));
        } else if (result.state == 200 && result.result != null) {
            Response<Object> requestVoBaseResponse = (Response<Object>) result.result;
            if (requestVoBaseResponse.isSuccess()) {
                MobclickAgent.onEvent(mContext, "W19");
                showSuccessDialog();
            } else {
                // A failed Response shows the server's message, or a generic error text when that
                // message is empty.
                ToastUtils.showShort(mContext, TextUtils.isEmpty(requestVoBaseResponse.message) ? getString(R.string.common_unknow_error) : requestVoBaseResponse.message);
            }
        } else {
            ToastUtils.showShort(mContext, getString(R.string.err_loading_retry_tip2));
        }
    }


    /**
     * 提交成功弹出框
     */
    private void showSuccessDialog() {
        // The single button dismisses the dialog and finishes the activity, closing the feedback
        // screen after a successful submission.
        new DialogHelper.DialogBuilder().setLeftButtonText(getString(R.string.common_done))
                .setMessage(getString(R.string.feedback_dialog_content)).setTitle(getString(R.string.feedback_dialog_title))
                .setDismissOnClick(true).setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FeedBackActivity.this.finish();
            }
        }).show(this);
    }

    /**
     * 判断是否为emoji表情
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&
                (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    //表情不能输入的正则表达式
    private InputFilter emojiFilter = new InputFilter() {
        //匹配emoji及符号区间的字符
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Reads the field's current text rather than dest; both hold the same content while
            // the filter runs.
            String originalStr = mContentEditext.getText().toString();
            // One emoji anywhere in the chunk rejects all of it. The length counts the whole
            // field less any replaced range: 295 chars plus 4 typed makes 299 and is kept, but 295
            // plus 5 makes 300 and is dropped, so the field tops out at 299.
            if (!emoji.matcher(source).find() && originalStr.length() < 300) {
                // A deletion passes an empty source, so it always shrinks the count and is kept:
                // 299 chars less one deleted gives 298. Returning null keeps the input as typed,
                // and returning an empty string drops the whole chunk rather than trimming it.
                if (originalStr.length() - (dend - dstart) + source.toString().length() < 300) {
                    return null;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
    };
}
