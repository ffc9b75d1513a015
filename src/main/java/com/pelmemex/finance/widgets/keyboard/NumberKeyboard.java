/*
 * Builds the numeric page of the custom keyboard: createView inflates it, and bindView, reached
 * directly or through setViewFlipper, makes this object the click listener for ten digits, three
 * optional extra keys and the delete key. keyboardType, fixed at construction, decides which extra
 * key is shown and goes with every event to KeyBoardListener. Digits go out through
 * onKeyViewClick, the extra keys through onTextInput or a tagged onKeyViewTagged call, and delete
 * touches through onKeyViewTouch.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pelmemex.finance.R;

public class NumberKeyboard implements View.OnClickListener, KeyBoardPage {
    private Context context;
    private KeyBoardListener listener;
    private int keyboardType;

    public NumberKeyboard(Context context, int keyboardType, KeyBoardListener listener) {
        this.context = context;
        this.listener = listener;
        this.keyboardType = keyboardType;
    }

    /**
     * 创建view。
     */
    @Override
    public View createView() {
        // Inflated without a parent; it must be attached and bound before keys respond.
        View v = LayoutInflater.from(context).inflate(R.layout.keyboard_number, null);
        return v;
    }

    /**
     * 在键盘容器中找到本页（含删除键的那一页）并绑定事件。
     */
    public void setViewFlipper(ViewFlipper viewFlipper) {
        // A page counts as the number page when it holds the delete row, and every such child is
        // bound.
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View page = viewFlipper.getChildAt(i);
            if (page.findViewById(R.id.linear_lineardel) != null) {
                bindView(page);
            }
        }
    }

    /**
     * 把创建好的view，绑定事件。
     */
    @Override
    public void bindView(View view) {
        Button btn1 = (Button) view.findViewById(R.id.btn1);
        Button btn2 = (Button) view.findViewById(R.id.btn2);
        Button btn3 = (Button) view.findViewById(R.id.btn3);
        Button btn4 = (Button) view.findViewById(R.id.btn4);
        Button btn5 = (Button) view.findViewById(R.id.btn5);
        Button btn6 = (Button) view.findViewById(R.id.btn6);
        Button btn7 = (Button) view.findViewById(R.id.btn7);
        Button btn8 = (Button) view.findViewById(R.id.btn8);
        Button btn9 = (Button) view.findViewById(R.id.btn9);
        Button btn0 = (Button) view.findViewById(R.id.btn0);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn0.setOnClickListener(this);
        Button btnX = (Button) view.findViewById(R.id.btnX_num);
        btnX.setOnClickListener(this);
        Button btnABC = (Button) view.findViewById(R.id.btnABC);
        btnABC.setOnClickListener(this);
        Button btnPoint = (Button) view.findViewById(R.id.btnPoint);
        btnPoint.setOnClickListener(this);
        // Example: keyboardType 1 shows only the ABC key, 4 only btnX_num, 5 only the point key;
        // any other type leaves all three as the layout declares them.
        if (keyboardType == 4) {
            btnX.setVisibility(View.VISIBLE);
            btnABC.setVisibility(View.GONE);
            btnPoint.setVisibility(View.GONE);

        } else if (keyboardType == 1) {
            btnX.setVisibility(View.GONE);
            btnABC.setVisibility(View.VISIBLE);
            btnPoint.setVisibility(View.GONE);

        } else if (keyboardType == 5) {
            btnX.setVisibility(View.GONE);
            btnABC.setVisibility(View.GONE);
            btnPoint.setVisibility(View.VISIBLE);

        }
        LinearLayout lldel = (LinearLayout) view.findViewById(R.id.linear_lineardel);
        // Each touch on delete is forwarded unchanged; returning false lets the view still deliver
        // the click, which reaches the default branch of onClick.
        lldel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onKeyViewTouch(keyboardType, v, event);
                }
                return false;
            }
        });
        lldel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
            case R.id.btn6:
            case R.id.btn7:
            case R.id.btn8:
            case R.id.btn9:
            case R.id.btn0: {
                // The pressed button itself is passed, not its text, unlike the two text keys
                // below.
                if (listener != null) {
                    listener.onKeyViewClick(keyboardType, v);
                }
                break;
            }
            case R.id.btnABC: {
                if (listener != null) {
                    // Tag 2 marks this key for onKeyViewTagged; the letter page uses tags 1 and 3
                    // for its own switch keys.
                    v.setTag(Integer.valueOf(2));
                    listener.onKeyViewTagged(keyboardType, v);
                }
                break;
            }
            case R.id.btnX_num:
            case R.id.btnPoint:
                if (listener != null) {
                    // These keys send their visible label as text, so the label in the layout is
                    // exactly what is entered.
                    listener.onTextInput(keyboardType,
                            ((Button) v).getText().toString());
                }
                break;

            default:
                break;
        }
    }

}
