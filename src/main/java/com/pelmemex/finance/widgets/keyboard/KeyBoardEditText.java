/*
 * Turns an EditText into a field served by an in-app keyboard whenever its mode is not -1.
 * attachKeyBoard builds a KeyBoardWindow popup around a keyboard proxy chosen by the mode, and
 * disableSystemKeyboard switches off the soft keyboard by a reflective call or, failing that, by
 * clearing the input type. Focus gain and clicks show the popup at the bottom and, after a delay,
 * scroll the root's first child so the field sits above it. Back, focus loss, the confirm button
 * and hideKeyBoard dismiss it and undo the scroll. With a cleared input type, the view draws its
 * own blinking cursor.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.pelmemex.finance.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyBoardEditText extends EditText implements
        View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG                           = KeyBoardEditText.class.getSimpleName();
    // 两种模式
    private static final int MODE_NONE                        = 0;
    private static final int MODE_CUSTOM                      = 1;
    private static final char PASSWORD_CHAR                   = '•';// 密码样式
    // 引用参数
    private ViewFlipper keyBoardViewFlipper;
    /**
     * This is null until attachKeyBoard runs with a mode other than -1; each later such call
     * replaces it, first dismissing the old popup if it is showing.
     */
    private KeyBoardWindow keyBoardPopup;
    // 软键盘输入管理器
    private InputMethodManager inputMethodManager;
    private LayoutInflater inflater;
    // 光标闪烁及延时任务
    private Handler handler                                   = new Handler();
    // 系统键盘禁用方式 0:输入类型置空(自绘光标) 1:反射关闭软键盘弹出 -1:未设置
    private int softInputState                                = -1;
    // 自定义键盘所在Activity上下文
    private Context hostContext;
    // 输入框在屏幕上的坐标
    private int[] location                                    = new int[2];
    // 标识是否滑动了页面
    private boolean scrolled                                  = false;
    // 屏幕高度
    private int screenHeight;
    // 标识edittext的键盘模式
    private int inputMethod                                   = -1;
    // 点击状态标识
    private boolean clickEnabled                              = false;
    // 是否有密码样式特殊处理
    private boolean password                                  = false;
    // android版本
    private int sdkVersion;

    /**
     * Both shorter constructors funnel into the three-argument one with defStyleAttr 0.
     */
    public KeyBoardEditText(Context context) {
        this(context, null, 0);
    }

    public KeyBoardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called from the three-argument constructor before any attribute is read; screenHeight is
     * read once here and not updated later.
     */
    private void init(Context context) {
        Selection.selectAll(getText());
        cursorPadding = this.getResources().getDimensionPixelSize(R.dimen.ui_4);
        this.inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.hostContext = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        inflater = LayoutInflater.from(context);
        sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * 禁用系统键盘
     */
    private void disableSystemKeyboard() {
        // Without an Activity there is no window whose soft input mode can be set, so the input
        // type is cleared and the cursor is drawn by this view.
        if (!(getContext() instanceof Activity)) {
            setInputType(InputType.TYPE_NULL);
            softInputState = MODE_NONE;
        } else {
            Window window = ((Activity) getContext()).getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏系统键盘

            Method method = null;
            String methodName = null;
            // 按系统版本选择关闭软键盘弹出的方法
            if (Build.VERSION.SDK_INT >= 14) {
                // API 16 and up use setShowSoftInputOnFocus, API 14 and 15 use
                // setSoftInputShownOnFocus, and older versions fall back to clearing the input
                // type.
                methodName = Build.VERSION.SDK_INT >= 16 ? "setShowSoftInputOnFocus" :
                        "setSoftInputShownOnFocus";
            }

            if (methodName == null) {
                setInputType(InputType.TYPE_NULL);
                softInputState = MODE_NONE;
            } else {
                try {
                    // getMethod looks up public methods, inherited ones included; if none is
                    // found, the input type is cleared instead.
                    method = getClass().getMethod(methodName, boolean.class);
                    method.setAccessible(true);// 解除私有限制
                    method.invoke(this, false);
                    softInputState = MODE_CUSTOM;
                } catch (NoSuchMethodException e) {
                    setInputType(InputType.TYPE_NULL);
                    softInputState = MODE_NONE;
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    // These three failures only print the trace, so softInputState keeps its
                    // previous value, which is -1 on the first call.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads three styleable attributes by position: index 2 as the keyboard mode (default -1),
     * index 1 as single line (default true) and index 0 as password (default false). The view
     * registers itself as its own focus and click listener, and the system keyboard is disabled
     * here only when a mode is set.
     */
    public KeyBoardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.KeyBoardEditText);
        int inputMethod = array.getInt(2, -1);
        attachKeyBoard(context, inputMethod);
        setSingleLine(array.getBoolean(1, true));
        setPassword(array.getBoolean(0, false));
        array.recycle();
        setOnFocusChangeListener(this);
        setOnClickListener(this);

        if (inputMethod != -1)
            disableSystemKeyboard();
    }

    public boolean isPassword() {
        return password;
    }

    /**
     * The password flag also changes how drawCursor measures the cursor position.
     */
    public void setPassword(boolean isPassword) {
        this.password = isPassword;
        if (isPassword)
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        else
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Only rebuilds the popup; the system keyboard is disabled at the next focus change, which
     * calls disableSystemKeyboard.
     */
    public void setInputMethod(int inputMethod) {
        attachKeyBoard(getContext(), inputMethod);
    }

    /**
     * Mode -1 only records the mode and keeps any existing popup. Any other mode inflates a fresh
     * keyboard container with a new proxy and popup, so calling this again discards the previous
     * ones.
     */
    public void attachKeyBoard(Context context, int inputMethod) {
        this.inputMethod = inputMethod;
        if (inputMethod != -1) {
            View keyBoard = LayoutInflater.from(context).inflate(
                    R.layout.keyboard_container,
                    null);
            // 绑定指定的键盘类型
            keyBoardViewFlipper = (ViewFlipper) keyBoard
                    .findViewById(R.id.keyBoardViewFlipper);
            // 2 picks the full keyboard and 3 the identity keyboard; any other value, including
            // the 4 that EditViewTypeFactory uses for AMOUNT, picks the amount keyboard.
            KeyBoardHost keyboard = inputMethod == 2 ? new FullKeyBoardViewProxy(context)
                    : inputMethod == 3 ? new IdentifyKeyBoardViewProxy(context) : new AmountKeyBoardViewProxy(context);
            // The proxy must receive the flipper before it is bound to a window, because its
            // attachPopup hands the stored flipper to its pages.
            keyboard.setViewFlipper(keyBoardViewFlipper);
            if (keyBoardPopup != null && keyBoardPopup.isShowing())
                keyBoardPopup.dismiss();
            keyBoardPopup = new KeyBoardWindow(keyboard, keyBoard,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    context);
            // Sets the popup's window type reflectively; any failure is printed and the default
            // type is kept.
            try {// 设置窗口类型
                Method m1 = PopupWindow.class.getMethod("setWindowLayoutType",
                        new Class[]{int.class});
                m1.setAccessible(true);
                m1.invoke(keyBoardPopup,
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            keyBoardPopup
                    .setOnKeyListener(new KeyBoardWindow.OnKeyListener() {
                        @Override
                        public void onKeyEvent(KeyEvent keyEvent) {
                            // Each key forwarded from the popup is preceded by a KEYCODE_UNKNOWN
                            // down event, and both go through this view's own dispatchKeyEvent, so
                            // its back-key handling applies to them.
                            KeyEvent downEvent = new KeyEvent(
                                    KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_UNKNOWN);
                            KeyBoardEditText.this.dispatchKeyEvent(downEvent);
                            KeyBoardEditText.this.dispatchKeyEvent(keyEvent);
                        }
                    });
            keyBoardPopup.setOnSureListener(new KeyBoardWindow.OnSureListener() {
                @Override
                public void onSure() {
                    // The popup is hidden before the caller's confirm listener runs.
                    hideKeyBoard();
                    if (sureListener != null)
                        sureListener.onSureClick();
                }
            });
            keyBoardPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (stateListener != null)
                                stateListener.onStateChanged(false);
                            // Runs on every dismissal, whichever path caused it.
                            keyBoardPopup.dismissPopups();
                        }
                    });
            keyBoardPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
            keyBoardPopup.setEditText(this);
        }
    }

    public int getInputMethod() {
        return inputMethod;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setOnClick(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /** 自定义键盘光标的绘制状态，系统版本低于3.0时不绘制光标 **/
    private int cursorPhase;
    /**
     * Extra length, taken from the ui_4 dimension, is added above and below the text height when
     * the cursor line is drawn.
     */
    private int cursorPadding;

    @Override
    protected void onDraw(Canvas canvas) {
        // The cursor is drawn after super so the line sits on top of the text.
        super.onDraw(canvas);
        if (inputMethod != -1 && softInputState == MODE_NONE)
            drawCursor(canvas);
    }

    /** 用自定义键盘时为光标在edittext的输入情况更改显示位置 **/
    private void drawCursor(Canvas canvas) {
        // 此处为光标在输入框的位置
        if (sdkVersion > 10) {

            Paint pPaint = getPaint();
            String content = getText().toString();
            float charWidth = 0;
            if (content != null && !"".equals(content) && content.length() > 0) {
                // In password mode the cursor goes after the last character regardless of the
                // selection. Every character counts as one bullet, except that a last character
                // whose width differs from a bullet is measured as itself. Example: for "abc" with
                // 'c' wider than a bullet, the width is 2 bullets plus the width of 'c'.
                if (password) {
                    int len = content.length();
                    charWidth = pPaint.measureText(String.valueOf(content
                            .charAt(content.length() - 1)));
                    if (charWidth == pPaint.measureText(String
                            .valueOf(PASSWORD_CHAR))) {// 与密码字符宽度一致时
                        charWidth = len * pPaint.measureText(String
                                .valueOf(PASSWORD_CHAR));
                    } else
                        charWidth = pPaint.measureText(String
                                .valueOf(PASSWORD_CHAR)) * (len - 1) + charWidth;
                } else {
                    // Outside password mode, the x position is the width of the text up to the
                    // selection start.
                    charWidth = pPaint.measureText(content.subSequence(0,
                            getSelectionStart()).toString());
                    Log.i(TAG, "charWidth:" + charWidth);
                }
            }

            // The phase flips between 0 and 1 on every draw, and the line is drawn only on 0, so
            // each 500 ms redraw from cursorBlinker toggles it; other redraws toggle it too.
            // Without focus it is forced to 1, which hides the line.
            cursorPhase++;
            cursorPhase %= 2;
            if (!isFocused())// 没有焦点则不显示光标
                cursorPhase = 1;

            // 此处用一个总是固定大小的字符串确定有效光标大小，提高定位准确度
            Rect r = new Rect();
            String fixedText = "1apl";
            pPaint.getTextBounds(fixedText, 0, fixedText.length(), r);
            // The line is centred vertically: with a view height of 100, text bounds 30 tall and
            // padding 8, it runs from 27 to 73, at x equal to charWidth plus the left padding.
            if (cursorPhase == 0)
                canvas.drawLine(charWidth + getPaddingLeft(), this.getHeight()
                                / 2 - r.height() / 2 - cursorPadding,
                        charWidth + getPaddingLeft(), this.getHeight() / 2
                                + r.height() / 2 + cursorPadding, pPaint);
        } else if (isFocused()) {// 兼容低版本不显示光标
            // On API 10 and below no cursor is drawn, but while focused each draw queues another
            // redraw 500 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 500);
        }
    }

    /**
     * Redraws every 500 ms, and each redraw flips cursorPhase. It stops when removed on focus loss
     * or detach, or when the view is not focusable.
     */
    private Runnable cursorBlinker = new Runnable() {
        @Override
        public void run() {
            if (!isFocusable())
                return;
            invalidate();
            handler.postDelayed(cursorBlinker, 500);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps only one blinker queued when the view is reattached while
        // focused.
        if (inputMethod != -1 && softInputState == MODE_NONE && sdkVersion > 10 && isFocused()) {
            handler.removeCallbacks(cursorBlinker);
            handler.post(cursorBlinker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the blinker so the Handler does not keep redrawing a detached view.
        handler.removeCallbacks(cursorBlinker);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getInputMethod() == -1)
            return super.dispatchKeyEvent(event);
        else {
            // Back closes a showing popup and is consumed; when the popup is already hidden, back
            // goes to normal handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                ViewGroup root = (ViewGroup) getRootView();
                if (keyBoardPopup.isShowing()) {
                    keyBoardPopup.dismiss();
                    if (scrolled)
                        resetScroll(root);// 复位
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }

    }

    /** edittext焦点改变时引发键盘改变展示状态 **/
    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
        // v is this view, since the constructor registers the view as its own focus listener.
        final EditText edittext = (EditText) v;
        if (focusListener != null)
            focusListener.onFocusChanged(v, hasFocus);
        if (inputMethod != -1) {
            // disableSystemKeyboard runs again on every focus change, gain or loss.
            disableSystemKeyboard();// 重复禁用
            if (softInputState == MODE_NONE) {
                edittext.setInputType(InputType.TYPE_NULL);
                // On API 10 and below in MODE_NONE the method returns here, so focus changes
                // neither show nor dismiss the popup.
                if (sdkVersion <= 10)
                    return;
                if (hasFocus)
                    handler.post(cursorBlinker);
                else
                    handler.removeCallbacks(cursorBlinker);
            }

            final ViewGroup root = (ViewGroup) getRootView();
            if (hasFocus) {// 有焦点
                if (editClickListener != null)
                    editClickListener.onEditClick();
                // 为键盘展现度更高，需要首先干掉系统键盘
                boolean isSoftInputShowing = inputMethodManager
                        .hideSoftInputFromWindow(getRootView()
                                .getWindowToken(), 2);
                // 部分系统键盘需要消失动画，需要在外加载时稍长延时
                int time = 200;
                if (isSoftInputShowing)
                    time = 600;
                Log.i(TAG, "time:" + time);
                // The scroll is posted rather than run now, so it runs after showAtLocation below
                // and reads the height of a popup that is already shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollForKeyBoard(root, keyBoardPopup);
                    }
                }, time);
                keyBoardPopup.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (stateListener != null)
                    stateListener.onStateChanged(true);
            } else {// 没有焦点
                // Losing focus dismisses the popup, which also fires its dismiss listener.
                if (keyBoardPopup.isShowing())
                    keyBoardPopup.dismiss();
                if (scrolled)
                    resetScroll(root);// 复位
            }
        }
    }

    /** 滑动容器使视图正常显示在键盘上方 **/
    private void scrollForKeyBoard(ViewGroup root, KeyBoardWindow keyboard) {
        // dis is how far the field's bottom lies below the popup's top. Example: a screen of 1920,
        // a popup of 600, a field top at 1500 and a field height of 100 give 1500 + 100 - 1320 =
        // 280, so the content scrolls up 280; zero or less scrolls nothing.
        int keyBoardHeight = keyboard.getContentView().getHeight();
        this.getLocationOnScreen(location);
        int dis = location[1] - (screenHeight - keyBoardHeight) + getHeight();
        if (dis > 0) {
            scrollGroupTo(root, dis);
            scrolled = true;
        }
    }

    private void resetScroll(final ViewGroup root) {
        // Sets the root's first child back to scroll 0, dropping any scroll it had before the
        // keyboard opened.
        root.getChildAt(0).scrollTo(0, 0);
        root.postInvalidate();
    }

    /** 容器移动工具方法 **/
    private void scrollGroupTo(ViewGroup root, int dis) {
        // scrollTo is absolute, so showing the popup again scrolls to the same offset rather than
        // adding to it.
        root.getChildAt(0).scrollTo(0, dis);
        root.postInvalidate();
    }

    /** 点击事件跳出键盘 **/
    @Override
    public void onClick(final View v) {
        // The click listener is told before the mode is checked, so it fires even for mode -1.
        if (editClickListener != null)
            editClickListener.onEditClick();
        if (inputMethod != -1) {
            final EditText edittext = (EditText) v;
            if (softInputState == MODE_NONE)
                edittext.setInputType(InputType.TYPE_NULL);
            // A click does nothing more while the popup is already showing.
            if (!keyBoardPopup.isShowing()) {
                // 为键盘展现度更高，需要首先干掉系统键盘
                inputMethodManager.hideSoftInputFromWindow(getRootView()
                        .getWindowToken(), 2);

                final ViewGroup root = (ViewGroup) getRootView();
                inputMethodManager.hideSoftInputFromWindow(getRootView()
                        .getWindowToken(), 2);
                // 延时后滑动容器，使输入框显示在键盘上方
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollForKeyBoard(root, keyBoardPopup);
                    }
                }, 200);
                keyBoardPopup.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (stateListener != null)
                    stateListener.onStateChanged(true);
            }
        }
    }

    /**
     * Returns false when no popup has been built, as with mode -1 from the start.
     */
    public boolean isKeyBoardShowing() {
        if (keyBoardPopup == null)
            return false;
        return keyBoardPopup.isShowing();
    }

    /** 隐藏键盘弹窗 **/
    public void hideKeyBoard() {
        // Only a showing popup is dismissed and reported; when none is showing, no listener is
        // called.
        if (keyBoardPopup != null) {
            final ViewGroup root = (ViewGroup) getRootView();
            if (keyBoardPopup.isShowing()) {
                keyBoardPopup.dismiss();
                if (hideListener != null)
                    hideListener.onHide(true);
                if (stateListener != null)
                    stateListener.onStateChanged(false);
                if (scrolled)
                    resetScroll(root);// 复位
            }
        }
    }

    /**
     * Each listener is optional and is checked for null before use.
     */
    private OnEditOnClickListener editClickListener;
    private OnEditFocusListener focusListener;
    private OnHideKeyBoardListener hideListener;
    private OnKeyBoardStateListener stateListener;
    private OnBtnSureClickListener sureListener;

    public void setOnEditOnClickListener(OnEditOnClickListener listener) {
        this.editClickListener = listener;
    }

    public void setOnHideKeyBoardListener(OnHideKeyBoardListener listener) {
        this.hideListener = listener;
    }

    public void setOnKeyBoardStateListener(OnKeyBoardStateListener listener) {
        this.stateListener = listener;
    }

    public void setOnBtnSureClickListener(OnBtnSureClickListener listener) {
        this.sureListener = listener;
    }

    public void setOnEditFocusListener(OnEditFocusListener listener) {
        this.focusListener = listener;
    }

    public interface OnEditOnClickListener {
        void onEditClick();
    }

    public interface OnBtnSureClickListener {
        void onSureClick();
    }

    public interface OnEditFocusListener {
        void onFocusChanged(View v, boolean hasFocus);
    }

    /**
     * Called only from hideKeyBoard, always with true.
     */
    public interface OnHideKeyBoardListener {
        void onHide(boolean isHide);
    }

    /**
     * Receives true after the popup is shown by focus or click, and false on every dismissal.
     */
    public interface OnKeyBoardStateListener {
        void onStateChanged(boolean isShow);
    }
}
