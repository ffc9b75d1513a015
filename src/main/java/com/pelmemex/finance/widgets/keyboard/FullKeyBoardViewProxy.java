/*
 * Hosts three keyboard pages (letters, numbers and symbols) in one ViewFlipper. All three share
 * one KeyBoardListener, which forwards text, key codes and delete-key touches to the
 * KeyBoardWindow stored by attachPopup, and which switches pages when a key carrying a page tag is
 * pressed. showPage maps the page-type constants to flipper child positions and records the
 * current page, which isTouchEnabled and getKeyViews then read. setViewFlipper has to run before
 * attachPopup, since binding passes the stored flipper to every page.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.pelmemex.finance.R;

import java.util.ArrayList;
import java.util.List;

public class FullKeyBoardViewProxy implements View.OnClickListener,
        KeyBoardHost {

    private static final String TAG = FullKeyBoardViewProxy.class
            .getSimpleName();

    /**
     * These page types serve both as type tags for the three keyboards and as the Integer tags
     * that onKeyViewTagged reads from page-switch keys; they differ from the child positions
     * below.
     */
    public static final int PAGE_NUMBER = 1;
    public static final int PAGE_LETTER = 2;
    public static final int PAGE_SYMBOL = 3;

    private Context context;

    private LetterKeyboard letterKeyBoard;
    private NumberKeyboard numberKeyBoard;
    private CharKeyBoardPage symbolKeyBoard;

    private ViewFlipper flipper;

    private KeyBoardWindow listener;

    // 当前页的类型
    private int pageType = PAGE_LETTER;

    /**
     * Child positions in the flipper are letters 0, numbers 1 and symbols 2, fixed by the
     * insertion order in setViewFlipper.
     */
    private static final int PAGE_NUMBER_INDEX = 1;
    private static final int PAGE_LETTER_INDEX = 0;
    private static final int PAGE_SYMBOL_INDEX = 2;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getLetterKeyType() {
        return letterKeyBoard.getShiftState();
    }

    public FullKeyBoardViewProxy(Context context) {
        this.context = context;
        numberKeyBoard = new NumberKeyboard(context, PAGE_NUMBER, keyListener);
        symbolKeyBoard = new CharKeyBoardPage(context, PAGE_SYMBOL, keyListener);
        letterKeyBoard = new LetterKeyboard(context, PAGE_LETTER, keyListener);
    }

    private KeyBoardListener keyListener = new KeyBoardListener() {

        @Override
        public void onTextInput(int keyType, String text) {
            listener.sendText(text);
        }

        @Override
        public boolean onKeyViewTouch(int keyType, View view, MotionEvent event) {
            listener.handleDelTouch(view, event);
            return false;
        }

        @Override
        public void onKeyViewClick(int keyType, View view) {
            // Only number-page clicks become key codes, taken from the first character of the
            // button label, which must be non-empty.
            if (keyType == PAGE_NUMBER) {
                Button button = (Button) view;
                char[] c = button.getText().toString().toCharArray();
                listener.sendKeyCode(KeyCodeMap.getKeyCode(c[0]));
            }
        }

        @Override
        public void onKeyViewTagged(int keyType, View view) {
            // The tag must be a non-null Integer; a value that is none of the page types leaves
            // the page as it is, but shift is still reset.
            showPage((int) view.getTag());
            letterKeyBoard.resetShift();
        }

        @Override
        public void onSizeChanged(int keyType, int keyCode) {
            listener.sendKeyCode(keyCode);
        }
    };

    /**
     * 添加键盘到视图页面中
     */
    @Override
    public void setViewFlipper(ViewFlipper viewFlipper) {
        this.flipper = viewFlipper;
        List<View> viewList = new ArrayList<View>();
        View letterView = letterKeyBoard.createView();
        View numberView = numberKeyBoard.createView();
        View symbolView = symbolKeyBoard.createView();
        // ArrayList.add at an index needs that index not to exceed the current size, so letters
        // (0), numbers (1) and symbols (2) must be added in this order.
        viewList.add(PAGE_LETTER_INDEX, letterView);
        viewList.add(PAGE_NUMBER_INDEX, numberView);
        viewList.add(PAGE_SYMBOL_INDEX, symbolView);

        for (int j = 0; j < viewList.size(); j++)
            flipper.addView(viewList.get(j), j);
    }

    /**
     * 切换键盘按键布局
     */
    public void showPage(int pageType) {
        // Example: PAGE_NUMBER (1) shows child 1 and PAGE_LETTER (2) shows child 0; any other
        // value changes neither the child nor pageType.
        if (pageType == PAGE_NUMBER) {
            this.setPageType(PAGE_NUMBER);
            flipper.setDisplayedChild(PAGE_NUMBER_INDEX);
        } else if (pageType == PAGE_LETTER) {
            this.setPageType(PAGE_LETTER);
            flipper.setDisplayedChild(PAGE_LETTER_INDEX);
        } else if (pageType == PAGE_SYMBOL) {
            this.setPageType(PAGE_SYMBOL);
            flipper.setDisplayedChild(PAGE_SYMBOL_INDEX);
        }
    }

    @Override
    public void attachPopup(KeyBoardWindow popup) {
        bindKeyboards(popup);
    }

    @Override
    public boolean isTouchEnabled() {
        // The letter and symbol pages report touch as enabled; only the number page does not.
        return (getPageType() != PAGE_NUMBER);
    }

    /**
     * 设置键盘监听
     */
    private void bindKeyboards(KeyBoardWindow popup) {
        listener = popup;
        numberKeyBoard.setViewFlipper(flipper);
        symbolKeyBoard.setViewFlipper(flipper);
        letterKeyBoard.setViewFlipper(flipper);
    }

    @Override
    public void onClick(View v) {
        // Only the btnX_num view reacts, sending its label as text; other ids are ignored.
        switch (v.getId()) {
            case R.id.btnX_num:
                Button b = (Button) v;
                listener.sendText(b.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public List<View> getKeyViews() {
        int pageType = getPageType();
        if (pageType == PAGE_LETTER) {
            return letterKeyBoard.getLetterKeys();
        } else if (pageType == PAGE_SYMBOL) {
            return symbolKeyBoard.getKeyViews();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public int getKeyType(String data) {
        // Example: "Q" gives 0, "•" gives 1, and "a" or null gives 2, since equals called on a
        // literal is false for null.
        int type = 2;
        if ("q".equals(data) || "Q".equals(data) || "!".equals(data)
                || "'".equals(data)) {
            type = 0;
        } else if ("p".equals(data) || "P".equals(data) || ")".equals(data)
                || "•".equals(data))
            type = 1;
        return type;
    }
}
