/*
 * Turns a Button into a countdown: when started, it disables itself and each second shows the
 * remaining seconds followed by a suffix text. At zero it restores its original text and colour,
 * re-enables itself and tells an optional end listener. The timing runs on a Handler that re-posts
 * MSG_COUNTDOWN every 1000 ms, while startCountdown and cancelCountdown set remainingSeconds and
 * post an immediate tick. The public setOnClickListener only stores the caller's listener, and an
 * internal listener installed at construction forwards clicks to it.
 */
package com.pelmemex.finance.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pelmemex.finance.R;

public class CountdownButton extends Button {

    private static final int MSG_COUNTDOWN = 1;

    private CharSequence suffixText;
    private CharSequence normalText;

    private int countdownTime = 60;
    private int remainingSeconds = 0;
    private View.OnClickListener clickListener;
    private OnCountdownEndListener countdownEndListener;

    public interface OnCountdownEndListener{
        void onCountdownEnd(View button);
    }

    public CountdownButton(Context context) {
        super(context);
        init(null);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Field initializers run before the constructor body, so internalClickListener and
     * countdownHandler already exist here. normalText is the text at construction, and that is
     * what every finished countdown restores, even after later setText calls.
     */
    private void init(AttributeSet attrs){

        super.setOnClickListener(internalClickListener);
        suffixText = getResources().getString(R.string.regetSmsCode);

        normalText = getText();

        if(attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountdownButton);
            // countdown time
            countdownTime = a.getInt(0, countdownTime);

            // suffix text
            String customSuffixText = a.getString(2);
            if(!TextUtils.isEmpty(customSuffixText)){
                suffixText = customSuffixText;
            }

            // start counting down right away
            boolean autoStart = a.getBoolean(1, false);

            // Recycled before autoStart is acted on, so an auto-started countdown begins during
            // inflation with the attributes already read.
            a.recycle();

            if(autoStart){
                startCountdown();
            }
        }
    }

    public int getCountdownTime(){
        return countdownTime;
    }

    public void setCountdownTime(int countdownTime){
        this.countdownTime = countdownTime;
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCountDownEndListener(OnCountdownEndListener listener){
        this.countdownEndListener = listener;
    }

    /**
     * With countdownTime 60 the first tick shows 60 right away and the last shows 1; one second
     * later the zero tick restores the button, so 60 values span 60 seconds. removeMessages keeps
     * a restart from running two tick chains at once.
     */
    public void startCountdown(){
        remainingSeconds = countdownTime;
        setEnabled(false);
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    /**
     * Runs the same finishing path as a natural end, so the end listener fires on cancel too.
     */
    public void cancelCountdown(){
        remainingSeconds = 0;
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    private OnClickListener internalClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(clickListener != null){
                clickListener.onClick(v);
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * the view, which must have one.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_COUNTDOWN:
                    if(remainingSeconds == 0){
                        setText(normalText);
                        setTextColor(getResources().getColor(R.color.ui_H));
                        setEnabled(true);
                        if(countdownEndListener != null){
                            countdownEndListener.onCountdownEnd(CountdownButton.this);
                        }
                    }else{
                        setText(remainingSeconds + String.valueOf(suffixText));
                        setTextColor(getResources().getColor(R.color.app_text_gray));
                        remainingSeconds--;
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so none run against the detached view; nothing restarts the
        // countdown on re-attach.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
