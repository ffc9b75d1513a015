/*
 * Builds the letter page of a custom soft keyboard and wires its keys: createView inflates the
 * layout, and bindView, called directly or through setViewFlipper, links the three key rows,
 * collects the 26 letter buttons and attaches click and touch handlers. Mode and space keys are
 * passed to KeyBoardListener from onClick, the mode keys first tagged with an Integer. The shift
 * key instead changes letter case locally through applyCase. shiftState is shared by onClick and
 * resetShift and holds the case the next shift press will apply, the opposite of what the keys
 * currently show. The delete key forwards each touch to the listener and swaps its icon while
 * pressed.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.pelmemex.finance.R;

import java.util.ArrayList;

public class LetterKeyboard implements View.OnClickListener, KeyBoardPage {
    /**
     * Case constants for shiftState and applyCase; shiftState starts at UPPER_CASE, so the first
     * shift press makes the keys upper case.
     */
    private static final int UPPER_CASE = 0;
    private static final int LOWER_CASE = 1;
    private ImageView shiftImage;
    private RelativeLayout shiftLayout;
    private Context context;
    private KeyBoardListener listener;
    private int keyboardType;
    private ImageView deleteImage;
    /**
     * Size of the delete key, captured on ACTION_DOWN and read on ACTION_MOVE to tell whether the
     * finger has left the key.
     */
    private int keyWidth;
    private int keyHeight;
    private int shiftState = UPPER_CASE;
    /**
     * Filled by bindView in q-to-m keyboard order and appended on every call, so binding more than
     * one page keeps all their keys and applyCase updates them all.
     */
    private ArrayList<View> letterKeys = new ArrayList<>();
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that builds this
     * object; resetShift depends on it.
     */
    private Handler handler = new Handler();

    public LetterKeyboard(Context context, int keyboardType, KeyBoardListener listener) {
        this.context = context;
        this.listener = listener;
        this.keyboardType = keyboardType;
    }


    public int getShiftState() {
        return shiftState;
    }

    public ArrayList<View> getLetterKeys() {
        return letterKeys;
    }

    /**
     * 创建keyboard的view
     */
    @Override
    public View createView() {
        // Inflated without a parent; the caller attaches it and must then bind it before any key
        // responds.
        View v = LayoutInflater.from(context).inflate(R.layout.keyboard_letter, null);
        return v;
    }

    /**
     * 在键盘容器中找到字母页并绑定事件。
     */
    public void setViewFlipper(ViewFlipper viewFlipper) {
        // Binds every child holding the first letter row; with no such child nothing is bound and
        // the key fields stay null.
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View page = viewFlipper.getChildAt(i);
            if (page.findViewById(R.id.ll_line0) != null) {
                bindView(page);
            }
        }
    }

    @Override
    public void bindView(View view) {
        LetterKeyBoardFirstLineContainer container = (LetterKeyBoardFirstLineContainer) view.findViewById(R.id.ll_line0);
        LetterKeyBoardNormalLineContainer lineContainer1 = (LetterKeyBoardNormalLineContainer) view.findViewById(R.id.ll_line1);
        LetterKeyBoardNormalLineContainer lineContainer2 = (LetterKeyBoardNormalLineContainer) view.findViewById(R.id.ll_line2);
        // The first-row container is handed the other two rows; what it does with them belongs to
        // that container class.
        container.addLine(lineContainer1);
        container.addLine(lineContainer2);
        LinearLayout delBtn = (LinearLayout) view.findViewById(R.id.lineardel);
        // Delete feedback: forward the event, then gray the icon on press and restore it on
        // release or when the finger slides off.
        delBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.onKeyViewTouch(keyboardType, v, event);
                }
                // Example: a 120 by 80 key pressed, then the finger moves to x = 130; 130 > 120,
                // so MOVE restores the normal icon before any UP arrives.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        keyWidth = v.getWidth();
                        keyHeight = v.getHeight();
                        setDeleteBackground(R.drawable.ic_keyboard_del_s_gray);
                        break;
                    case MotionEvent.ACTION_UP:
                        setDeleteBackground(R.drawable.ic_keyboard_del_s);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 手指移出删除键范围时恢复图标
                        if ((event.getX() < 0) || (event.getY() < 0) || (event.getX() > keyWidth) || (event.getY() > keyHeight)) {
                            setDeleteBackground(R.drawable.ic_keyboard_del_s);
                        }
                        break;
                }
                // Returning false leaves the event to the view itself, so the click listener set
                // below still receives the tap.
                return false;
            }
        });
        delBtn.setOnClickListener(this);
        deleteImage = (ImageView) view.findViewById(R.id.letter_delete_img);
        shiftLayout = (RelativeLayout) view.findViewById(R.id.linearshift);
        shiftLayout.setOnClickListener(this);
        Button switchNumberKeyboard = (Button) view.findViewById(R.id.btn123);
        switchNumberKeyboard.setOnClickListener(this);
        LinearLayout switchCharKeyboard = (LinearLayout) view.findViewById(R.id.linearSwiChar);
        switchCharKeyboard.setOnClickListener(this);
        LinearLayout spaceKey = (LinearLayout) view.findViewById(R.id.linearspace);
        spaceKey.setOnClickListener(this);
        Button btnQ = (Button) view.findViewById(R.id.btnq);
        Button btnW = (Button) view.findViewById(R.id.btnw);
        Button btnE = (Button) view.findViewById(R.id.btne);
        Button btnR = (Button) view.findViewById(R.id.btnr);
        Button btnT = (Button) view.findViewById(R.id.btnt);
        Button btnY = (Button) view.findViewById(R.id.btny);
        Button btnU = (Button) view.findViewById(R.id.btnu);
        Button btnI = (Button) view.findViewById(R.id.btni);
        Button btnO = (Button) view.findViewById(R.id.btno);
        Button btnP = (Button) view.findViewById(R.id.btnp);
        Button btnA = (Button) view.findViewById(R.id.btna);
        Button btnS = (Button) view.findViewById(R.id.btns);
        Button btnD = (Button) view.findViewById(R.id.btnd);
        Button btnF = (Button) view.findViewById(R.id.btnf);
        Button btnG = (Button) view.findViewById(R.id.btng);
        Button btnH = (Button) view.findViewById(R.id.btnh);
        Button btnJ = (Button) view.findViewById(R.id.btnj);
        Button btnK = (Button) view.findViewById(R.id.btnk);
        Button btnL = (Button) view.findViewById(R.id.btnl);
        Button btnZ = (Button) view.findViewById(R.id.btnz);
        Button btnX = (Button) view.findViewById(R.id.btnx);
        Button btnC = (Button) view.findViewById(R.id.btnc);
        Button btnV = (Button) view.findViewById(R.id.btnv);
        Button btnB = (Button) view.findViewById(R.id.btnb);
        Button btnN = (Button) view.findViewById(R.id.btnn);
        Button btnM = (Button) view.findViewById(R.id.btnm);
        // Order matters only for iteration in applyCase; every key is handled the same way.
        letterKeys.add(btnQ);
        letterKeys.add(btnW);
        letterKeys.add(btnE);
        letterKeys.add(btnR);
        letterKeys.add(btnT);
        letterKeys.add(btnY);
        letterKeys.add(btnU);
        letterKeys.add(btnI);
        letterKeys.add(btnO);
        letterKeys.add(btnP);
        letterKeys.add(btnA);
        letterKeys.add(btnS);
        letterKeys.add(btnD);
        letterKeys.add(btnF);
        letterKeys.add(btnG);
        letterKeys.add(btnH);
        letterKeys.add(btnJ);
        letterKeys.add(btnK);
        letterKeys.add(btnL);
        letterKeys.add(btnZ);
        letterKeys.add(btnX);
        letterKeys.add(btnC);
        letterKeys.add(btnV);
        letterKeys.add(btnB);
        letterKeys.add(btnN);
        letterKeys.add(btnM);
        // The shift icon and layout are found only here, so onClick on the shift key and
        // resetShift need bindView to have run first.
        shiftImage = (ImageView) view.findViewById(R.id.keyboard_shift);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn123:
                if (listener != null) {
                    // The Integer tag tells onKeyViewTagged which key was pressed: 1 here, 3 for
                    // linearSwiChar below.
                    v.setTag(Integer.valueOf(1));
                    listener.onKeyViewTagged(keyboardType, v);
                }
                break;
            case R.id.linearSwiChar:
                if (listener != null) {
                    v.setTag(Integer.valueOf(3));
                    listener.onKeyViewTagged(keyboardType, v);
                }
                break;
            // Space passes the fixed value 62 to onSizeChanged; the listener decides what it
            // means.
            case R.id.linearspace:
                if (listener != null)
                    listener.onSizeChanged(keyboardType, 62);
                break;
            case R.id.linearshift:
                // Applies the stored case first, then flips shiftState: from the start state keys
                // become upper case, the shift icon is highlighted and shiftState becomes
                // LOWER_CASE; the next press lowercases them and restores the plain icon.
                if (shiftState == UPPER_CASE) {
                    // 当前为小写显示，切换为大写
                    shiftImage.setBackgroundResource(R.drawable.ic_keyboard_shift);
                    shiftLayout.setBackgroundResource(R.drawable.ic_keyboard_btn_white);
                    applyCase(shiftState);
                    shiftState = LOWER_CASE;
                } else {
                    shiftImage.setBackgroundResource(R.drawable.ic_keyboard_shift_no);
                    shiftLayout.setBackgroundResource(R.drawable.keyboard_selector_btn_deep);
                    applyCase(shiftState);
                    shiftState = UPPER_CASE;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 运用字母的大小写
     *
     * @param shiftState
     */
    public void applyCase(int shiftState) {
        // Each key is rebuilt from its first character only, so every key's text must be
        // non-empty; any value other than the two constants changes nothing.
        if (shiftState == UPPER_CASE) {
            for (View v : letterKeys) {
                Button btn = (Button) v;
                btn.setText(String.valueOf(Character.toUpperCase(btn.getText().toString().toCharArray()[0])));
            }
        } else if (shiftState == LOWER_CASE) {
            for (View v : letterKeys) {
                Button btn = (Button) v;
                btn.setText(String.valueOf(Character.toLowerCase(btn.getText().toString().toCharArray()[0])));
            }
        }
    }

    /**
     * Acts only when the letters are upper case (shiftState LOWER_CASE); the work is posted, so it
     * runs later on the handler's thread and reads shiftState as it is then, not at the call.
     */
    public void resetShift() {
        // 字母是大写时，恢复成小写状态。
        if (shiftState == LetterKeyboard.LOWER_CASE) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    shiftImage.setBackgroundResource(R.drawable.ic_keyboard_shift_no);
                    shiftLayout.setBackgroundResource(R.drawable.keyboard_selector_btn_deep);
                    applyCase(shiftState);
                    shiftState = LetterKeyboard.UPPER_CASE;
                }
            });
        }
    }

    private void setDeleteBackground(int resid) {
        deleteImage.setBackgroundResource(resid);
    }
}
