/*
 * A compound input row built around a KeyBoardEditText. It inflates its child layout, injects the
 * views, applies the styled attributes when it is built from XML and then attaches its own
 * listeners. Focus changes on the inner field swap the left icon between its normal and highlight
 * drawables and recolour the underline. The clear button's visibility depends on the text, the
 * focus, clearButtonEnabled and inputEnabled. Input rules are EditInputFactory formatters added as
 * extra text watchers next to this class's own.
 */
package com.pelmemex.finance.widgets.inputview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.LogUtils;
import com.pelmemex.finance.widgets.keyboard.EditViewTypeFactory;
import com.pelmemex.finance.widgets.keyboard.KeyBoardEditText;

public class MTInputRelativeLayout extends RelativeLayout {

    @InjectView(R.id.fl_left)
    FrameLayout flLeft;
    @InjectView(R.id.iv_clear)
    ImageView imgClearShow;

    @InjectView(R.id.et_input)
    KeyBoardEditText etInput;
    @InjectView(R.id.input_left_icon)
    ImageView ivLeft;
    @InjectView(R.id.iv_hidden)
    ImageView imgContentShow;
    @InjectView(R.id.input_line)
    TextView tvLine;
    @InjectView(R.id.tv_left)
    TextView tvLeft;
    @InjectView(R.id.ll_state)
    LinearLayout mItemRight;

    /**
     * True means the text is shown in plain form. It is flipped by the eye icon and mirrored,
     * inverted, into etInput.setPassword.
     */
    private boolean passwordShown = false;
    /**
     * When only the normal icon is given in XML, applyDrawablesAndText falls back to it for the
     * highlight as well.
     */
    Drawable leftIconHighlight;
    Drawable leftIconNormal;
    Drawable eyeOpenDrawable;
    Drawable eyeClosedDrawable;

    /**
     * Both flags default to true when read from attributes. The one-argument constructor reads no
     * attributes, so they stay false and the clear button never appears.
     */
    boolean clearButtonEnabled;
    boolean inputEnabled;

    /**
     * Forwards the change to the external listener first, then updates the decorations. On focus
     * gain the clear button appears only if it is enabled, the text is non-empty and input is
     * enabled. On focus loss it is always hidden.
     */
    KeyBoardEditText.OnEditFocusListener editFocusListener = new KeyBoardEditText.OnEditFocusListener() {
        @Override
        public void onFocusChanged(View v, boolean hasFocus) {
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
            if (hasFocus) {
                if (clearButtonEnabled) {
                    if (!etInput.getText().toString().equals("")) {
                        if (inputEnabled)
                            imgClearShow.setVisibility(View.VISIBLE);
                    }
                }

                // ivLeft is only visible once an icon has been set, so a text label is never
                // swapped for a drawable.
                if (ivLeft.getVisibility() == VISIBLE) {
                    ivLeft.setImageDrawable(leftIconHighlight);
                }
                tvLine.setBackgroundColor(getResources().getColor(R.color.input_line_select));
            } else {
                LogUtils.debug("", "onFocusChange-----------------");
                imgClearShow.setVisibility(View.GONE);
                if (ivLeft.getVisibility() == VISIBLE) {
                    ivLeft.setImageDrawable(leftIconNormal);
                }
                tvLine.setBackgroundColor(getResources().getColor(R.color.input_line_normal));
            }
        }
    };


    public static final int STATE_NORMAL = 1;
    public static final int STATE_SELECTED = 2;
    /**
     * Held here and never passed to super, because focus is tracked on the inner edit text and not
     * on this layout.
     */
    private View.OnFocusChangeListener focusChangeListener;

    private Context context;

    /**
     * The XML constructor is the only path that applies styled attributes.
     */
    public MTInputRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(attrs);
    }

    /**
     * No attributes are read here, so the flags, icons and input rule keep their Java defaults.
     */
    public MTInputRelativeLayout(Context context) {
        super(context);
        this.context = context;
        inflateLayout(null);
    }

    /**
     * Only stores the listener. editFocusListener calls it with the edit text's focus changes, not
     * this layout's.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    /**
     * The layout is always inflated and injected. Styled attributes are read only when attrs is
     * non-null.
     */
    private void inflateLayout(AttributeSet attrs) {
        inflate(getContext(), R.layout.mt_input, this);
        // Must come before readStyledAttributes and bindListeners, which both use the injected
        // views.
        ButterKnife.inject(this);
        if (attrs != null) {
            readStyledAttributes(attrs);
        }
        bindListeners();
    }

    private void readStyledAttributes(AttributeSet attrs) {
        // Attributes are read by position in R.styleable.MTInputRelativeLayout, so the raw indices
        // below depend on that array's order. applyClearMargin and applyEnabled run before
        // applyText, so the flags are already set when the clear button's visibility is decided.
        // recycle must be the last step.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTInputRelativeLayout);
        applyEditViewType(a);
        applyMaxLength(a);
        applyHint(a);
        applyInputType(a);
        applyPasswordState(a);
        applyItemRightPadding(a);
        applyClearMargin(a);
        applyEnabled(a);
        applyDigits(a);
        applyText(a);
        applyDrawablesAndText(a);
        applyBackgroundColor(a);
        a.recycle();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * Attribute 19. White when it is not set.
     */
    private void applyBackgroundColor(TypedArray arr){
        setBackgroundColor(arr.getColor(19, android.graphics.Color.WHITE));
    }

    /**
     * A left text label is applied first. A normal icon, if one is present, then replaces it,
     * because setLeftDrawbleStyleData hides tvLeft.
     */
    private void applyDrawablesAndText(TypedArray arr) {
        leftIconHighlight = arr.getDrawable(1);
        leftIconNormal = arr.getDrawable(2);
        CharSequence leftText = arr.getText(15);
        if (leftText != null) {
            setLeftTextStyleData(leftText);
        }
        if (leftIconNormal != null) {
            if (leftIconHighlight == null) {
                leftIconHighlight = leftIconNormal;
            }
            setLeftDrawbleStyleData(leftIconNormal);
        }
    }

    private void applyMaxLength(TypedArray arr) {
        // When unset, the limit is Integer.MAX_VALUE, which is effectively no limit. setMaxLen
        // still replaces the filter list.
        int maxLength = arr.getInteger(4, Integer.MAX_VALUE);
        setMaxLen(maxLength);
    }

    private void applyItemRightPadding(TypedArray arr) {
        // -1 means unset. Only the right padding is changed.
        int padding = arr.getDimensionPixelSize(14, -1);
        if (padding != -1)
            mItemRight.setPadding(mItemRight.getPaddingLeft(), mItemRight.getPaddingTop(), padding, mItemRight.getPaddingBottom());
    }

    private void applyHint(TypedArray arr) {
        // A missing hint becomes empty. The hint colour always comes from R.color.input_hint.
        CharSequence hint = arr.getText(3);
        if (hint == null)
            hint = "";
        etInput.setHint(hint);
        etInput.setHintTextColor(context.getResources().getColor(R.color.input_hint));
    }

    /**
     * 设置输入类型和输入规则
     * @param arr
     */
    private void applyInputType(TypedArray arr) {
        // The input type defaults to TYPE_CLASS_TEXT. The rule defaults to -1, which parses to
        // null, and setInputRule ignores null.
        int inputType = arr.getInteger(0, InputType.TYPE_CLASS_TEXT);
        int inputRule=arr.getInteger(5,-1);
        setInputType(inputType);
        setInputRule(EditInputFactory.InputRule.parseInputRule(inputRule));
    }


    /**
     * 密码图标的样式和明文
     *
     * @param arr
     */
    private void applyPasswordState(TypedArray arr) {
        // isPassword only controls the eye icon, and INVISIBLE keeps its space in the layout.
        // passwordState, which defaults to true, decides whether the text starts in plain form.
        boolean isPassword=arr.getBoolean(7, false);
        boolean passwordState = arr.getBoolean(11, true);
        eyeClosedDrawable = arr.getDrawable(8);
        eyeOpenDrawable = arr.getDrawable(9);
        imgContentShow.setVisibility(isPassword?VISIBLE:INVISIBLE);
        passwordShown = passwordState;
        // If no eye drawables are given, this sets a null image. The toggle listener loads
        // built-in ones only when it is clicked.
        imgContentShow.setImageDrawable(passwordState ? eyeOpenDrawable : eyeClosedDrawable);
        if (passwordShown) {
            etInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (etInput instanceof KeyBoardEditText) {
            // The inverse of passwordShown keeps KeyBoardEditText's password mode in step with the
            // masking.
            etInput.setPassword(passwordShown ? false : true);
        }
    }

    /***
     * 设置清除按钮的距离（此处以右边距为例）
     * @param arr
     */
    private void applyClearMargin(TypedArray arr) {
        clearButtonEnabled = arr.getBoolean(12, true);
        int clearMargin = arr.getDimensionPixelSize(13, -1);
        if (clearMargin != -1) {
            // The cast assumes iv_clear's parent is a LinearLayout. This runs during construction,
            // before the first layout pass, so changing the params in place takes effect.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgClearShow.getLayoutParams();
            lp.rightMargin = clearMargin;
        }
    }

    /***
     * 输入框是否可编辑
     * @param arr
     */
    private void applyEnabled(TypedArray arr) {
        // Defaults to true. Both enabled and focusable follow the flag.
        inputEnabled = arr.getBoolean(16,true);
        etInput.setEnabled(inputEnabled);
        etInput.setFocusable(inputEnabled);
    }

    /***
     * 设置输入框内的内容
     * @param arr
     */
    private void applyText(TypedArray arr) {
        CharSequence text = arr.getText(18);
        // Text set here passes through any formatter added in applyInputType. It does not pass
        // through the internal watcher, which bindListeners attaches later.
        setClearViewVisibility(text);
        if (text != null )
            etInput.setText(text);
    }

    /***
     * 设置输入字符规则 eg：0123456789
     * @param arr
     */
    private void applyDigits(TypedArray arr) {
        // Null digits leave the current key listener as it is.
        CharSequence digits = arr.getText(17);
        setEditDigits(digits);
    }

    /***
     * 设置各控件的监听
     */
    private void bindListeners() {
        // Runs after all attributes have been applied, so the initial settings never reach the
        // internal watcher or the focus listener.
        imgContentShow.setOnClickListener(toggleVisibilityListener);
        imgClearShow.setOnClickListener(clearClickListener);
        etInput.addTextChangedListener(textWatcher);
        etInput.setOnEditFocusListener(editFocusListener);
    }

    /***
     * 设置左边icon
     * @param icon
     */
    public void setLeftDrawbleStyleData(Drawable icon) {
        // Shows the icon and hides the text label. The next focus change replaces this drawable
        // with leftIconNormal or leftIconHighlight.
        ivLeft.setVisibility(VISIBLE);
        tvLeft.setVisibility(View.GONE);
        ivLeft.setImageDrawable(icon);
    }

    /**
     * Only stored. It is used at the next focus change.
     */
    public void setLeftDrawbleNormal(Drawable icon) {
        leftIconNormal = icon;
    }

    /**
     * Only stored. It is used at the next focus change.
     */
    public void setLeftDrawbleHighlight(Drawable icon) {
        leftIconHighlight = icon;
    }

    /**
     * 设置左边文字
     * @param text
     */
    public void setLeftTextStyleData(CharSequence text) {
        ivLeft.setVisibility(View.GONE);
        tvLeft.setVisibility(VISIBLE);
        tvLeft.setText(text);
    }

    String textValue = "";

    /***
     * 切换密码明文样式
     */
    OnClickListener toggleVisibilityListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!passwordShown) {
                etInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                if (eyeOpenDrawable == null) {
                    eyeOpenDrawable = getResources().getDrawable(R.drawable.ic_hidden_open);
                }
                imgContentShow.setImageDrawable(eyeOpenDrawable);
            } else {
                etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                if (eyeClosedDrawable == null) {
                    eyeClosedDrawable =getResources().getDrawable(R.drawable.ic_hidden_close);
                }
                imgContentShow.setImageDrawable(eyeClosedDrawable);
            }
            // Flipped after the transformation has changed, so the check above reads the old
            // state.
            passwordShown = !passwordShown;
            if (etInput instanceof KeyBoardEditText) {
                etInput.setPassword(passwordShown ? false : true);
            }
            etInput.postInvalidate();
            //切换后将EditText光标置于末尾
            CharSequence charSequence = etInput.getText();
            // Selection can only be placed on a Spannable.
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        }
    };


    /***
     * 设置清除按钮的可见性
     * @param sequence
     */
    private void setClearViewVisibility(CharSequence sequence) {
        // The clear button is visible only when it is enabled, input is enabled, the text is
        // non-empty and the field has focus.
        if (!inputEnabled || !clearButtonEnabled) {
            imgClearShow.setVisibility(View.GONE);
        } else {
            if (sequence == null || sequence.equals("")) {
                imgClearShow.setVisibility(View.GONE);
            } else {
                if (etInput.hasFocus()) {
                    imgClearShow.setVisibility(View.VISIBLE);
                } else {
                    imgClearShow.setVisibility(View.GONE);
                }
            }
        }
    }

    /***
     * 清除输入框内的文字
     */
    OnClickListener clearClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // clearInput goes through setText(""), so any formatters and the internal watcher see
            // the empty text.
            clearInput();
            imgClearShow.setVisibility(View.GONE);
        }
    };

    /**
     * Each call adds another formatter watcher and removes none, so calling it twice stacks the
     * rules.
     */
    public void setInputRule(EditInputFactory.InputRule rule){
        if(rule!=null)
            EditInputFactory.createFormatter(rule).apply(etInput);
    }

    /**
     * 获取edit text 内的值
     *
     * @return
     */
    public String getInputValue() {
        return etInput.getText().toString();
    }


    /**
     * 设置输入类型
     * @param label
     */
    public void setInputType(int label){
        // etInput is only null before injection has run.
        if(etInput!=null)
            etInput.setInputType(label);
    }

    /***
     * 设置输入字符规则 eg：0123456789
     * @param digits
     */
    public void setEditDigits(CharSequence digits) {
        // Replaces the key listener with one that accepts only the given characters.
        if(digits!=null)
            etInput.setKeyListener(DigitsKeyListener.getInstance(digits.toString()));
    }

    public void setPhoneEditDigits(char[] digits){

    }

    /***
     * 设置输入框提示文字
     * @param hint
     */
    public void setHint(String hint) {
        etInput.setHint(hint);
    }

    public void setCursorLocation(int position) {
        // position must lie between 0 and the text length, or EditText throws.
        etInput.setSelection(position);
    }

    /***
     * 设置输入框内文字
     * @param content
     */
    public void setText(String content) {
        // Null is stored as an empty string.
        if (content == null)
            content = "";
        etInput.setText(content);
    }

    /***
     * 设置左边文字
     * @param text
     */
    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    /**
     * Returns the live Editable, so changes to it show up in the field.
     */
    public Editable getText() {
        return etInput.getText();
    }

    /***
     * 输入监听类型
     * @param l
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        etInput.setOnEditorActionListener(l);
    }

    /**
     * Shows the clear button for non-empty text when it is enabled, input is enabled and the field
     * has focus, and hides it when the text is empty. It never hides the button for disabled or
     * unfocused states; setEnabled and focus loss take care of those.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etInput.getText().toString().equals("")) {
                imgClearShow.setVisibility(View.GONE);
            } else {
                if (clearButtonEnabled) {
                    if (inputEnabled && etInput.hasFocus())
                        imgClearShow.setVisibility(View.VISIBLE);

                }
            }
        }
    };

    /****
     * 设置输入框是否可编辑
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        LogUtils.debug("", "enabled==" + enabled);
        // Updated before setClearViewVisibility, so disabling hides the clear button at once.
        // super.setEnabled is not called, so only the inner field and the button react.
        inputEnabled = enabled;
        setClearViewVisibility(etInput.getText().toString());
        etInput.setEnabled(enabled);
        etInput.setFocusable(enabled);
        etInput.setFocusableInTouchMode(enabled);
    }

    public void clearInput() {
        // Fires every attached watcher with empty text.
        etInput.setText("");
    }

    /***
     * 设置输入框最大输入数目
     * @param maxLength
     */
    public void setMaxLen(int maxLength) {
        if (etInput != null) {
            // Replaces every existing input filter with a single length filter, so filters set
            // elsewhere are dropped.
            etInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)});
        }
    }

    public EditText getInputView() {
        return etInput;
    }

    /***
     * 设置背景
     * @param background
     */
    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    /***
     * 设置输入单元左边宽度
     * @param width
     */
    public void setLeftWidth(int width) {
        // Changes the width in place, so it takes effect at the next layout pass.
        ViewGroup.LayoutParams layoutParams = flLeft.getLayoutParams();
        layoutParams.width = width;
    }

    public void hideLine() {
        tvLine.setVisibility(GONE);
    }

    public void setOnKeyBoardStateListener(KeyBoardEditText.OnKeyBoardStateListener listener) {
        if (etInput != null && etInput instanceof KeyBoardEditText) {
            etInput.setOnKeyBoardStateListener(listener);
        }
    }

    /**
     * 设置输入框类型
     * @param array
     */
    private void applyEditViewType(TypedArray array) {
        // -1 when unset. The parsed type, possibly null, is passed to EditViewTypeFactory as it
        // is.
        int type = array.getInteger(6, -1);
        EditViewTypeFactory.EditViewType viewType = EditViewTypeFactory.EditViewType.parseEditViewType(type);
        EditViewTypeFactory.applyType(etInput, viewType);
    }

    public void releaseFocus() {
        // Clearing focus runs editFocusListener, which hides the clear button and resets the icon
        // and underline.
        etInput.clearFocus();
        etInput.hideKeyBoard();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When the window becomes INVISIBLE or GONE, focus is dropped and the keyboard hidden, as
        // in releaseFocus.
        if(visibility!=View.VISIBLE) {
            etInput.clearFocus();
            etInput.hideKeyBoard();
        }
    }
}
