/*
 * Wraps a single NumberKeyboard page built with AMOUNT_KEY_TYPE behind the KeyBoardHost interface.
 * setViewFlipper adds the page's view to the flipper. attachPopup stores the KeyBoardWindow and
 * hands the flipper to the keyboard, so setViewFlipper must come first. The inner KeyBoardListener
 * then forwards text, key codes and delete-key touches from the page to that window.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：AmountKeyBoardViewProxy
 * 功能：键盘实体类，监听键盘的点击事件，提供给输入框方法
 */

public class AmountKeyBoardViewProxy implements KeyBoardHost {

    private static final String TAG = AmountKeyBoardViewProxy.class.getSimpleName();
    /**
     * This type tag is given to the NumberKeyboard and checked in onKeyViewClick; clicks that
     * report any other type are ignored.
     */
    public static final int AMOUNT_KEY_TYPE = 5;

    // 上下文对象
    private Context context;
    // 按键键盘对象
    private NumberKeyboard keyBoard;
    // 键盘容器
    private ViewFlipper flipper;
    // 键盘监听
    private KeyBoardWindow listener;

    // 键盘类型，数字键盘
    private int keyType = AmountKeyBoardViewProxy.AMOUNT_KEY_TYPE;

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * keyListener is a field initializer, so it is already set when the constructor body passes it
     * to the keyboard.
     */
    public AmountKeyBoardViewProxy(Context context) {
        this.context = context;
        keyBoard = new NumberKeyboard(this.context, AMOUNT_KEY_TYPE, keyListener);
    }

    /**
     * 键盘监听
     */
    private KeyBoardListener keyListener = new KeyBoardListener() {

        @Override
        public void onTextInput(int keyType, String text) {
            // listener is null until attachPopup runs, so keys must not fire before the proxy is
            // bound to a window.
            listener.sendText(text);
        }

        @Override
        public boolean onKeyViewTouch(int keyType, View view, MotionEvent event) {
            listener.handleDelTouch(view, event);
            // Every touch is forwarded to the window's delete-key handling and then reported as
            // false.
            return false;
        }

        @Override
        public void onKeyViewClick(int keyType, View view) {
            if (keyType == AMOUNT_KEY_TYPE) {
                Button button = (Button) view;
                // The button's label must be non-empty; its first character is turned into a key
                // code through KeyCodeMap.
                char[] c = button.getText().toString().toCharArray();
                listener.sendKeyCode(KeyCodeMap.getKeyCode(c[0]));
            }
        }

        // Tagged keys change nothing here, because this host holds a single page.
        @Override
        public void onKeyViewTagged(int keyType, View view) {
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
        viewList.add(keyBoard.createView());

        // With one view, the loop adds it as child 0 of the flipper.
        for (int j = 0; j < viewList.size(); j++)
            flipper.addView(viewList.get(j), j);
    }

    @Override
    public void attachPopup(KeyBoardWindow popup) {
        bindKeyboard(popup);
    }

    @Override
    public boolean isTouchEnabled() {
        return false;
    }

    /**
     * 设置键盘监听
     */
    private void bindKeyboard(KeyBoardWindow popup) {
        listener = popup;
        keyBoard.setViewFlipper(flipper);
    }

    @Override
    public List<View> getKeyViews() {
        return new ArrayList<>();
    }

    @Override
    public int getKeyType(String data) {
        // Returns 2 for any key text, whereas FullKeyBoardViewProxy returns 0 or 1 for some keys.
        return 2;
    }
}
