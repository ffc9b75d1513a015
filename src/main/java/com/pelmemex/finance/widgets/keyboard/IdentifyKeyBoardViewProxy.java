/*
 * Presents one NumberKeyboard page, tagged IDENTIFY_KEY_TYPE, as the KeyBoardHost that
 * KeyBoardEditText picks for mode 3. setViewFlipper puts that page into the flipper, and
 * attachPopup keeps the KeyBoardWindow and gives the page the flipper, so the flipper must be set
 * first. The inner KeyBoardListener passes text, key codes and delete-key touches from the page on
 * to the stored window, while touch mode and key views stay fixed.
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
 * 类名称：IdentifyKeyBoardViewProxy
 * 功能：身份证键盘实体类，监听键盘的点击事件，提供给输入框方法
 */

public class IdentifyKeyBoardViewProxy implements KeyBoardHost {

    private static final String TAG = IdentifyKeyBoardViewProxy.class
            .getSimpleName();
    /**
     * This tag is handed to the NumberKeyboard and matched in onKeyViewClick; it is 4, while
     * AmountKeyBoardViewProxy uses 5.
     */
    public static final int IDENTIFY_KEY_TYPE = 4;

    // 上下文对象
    private Context context;
    // 按键键盘对象
    private NumberKeyboard keyBoard;
    // 键盘容器
    private ViewFlipper flipper;
    // 键盘监听
    private KeyBoardWindow listener;
    // 键盘类型，身份证键盘
    private int keyType = IdentifyKeyBoardViewProxy.IDENTIFY_KEY_TYPE;

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * The keyListener field initializer has already run when this body passes it to the keyboard.
     */
    public IdentifyKeyBoardViewProxy(Context context) {
        this.context = context;
        keyBoard = new NumberKeyboard(this.context, IDENTIFY_KEY_TYPE, keyListener);
    }

    /**
     * 键盘监听
     */
    private KeyBoardListener keyListener = new KeyBoardListener() {

        @Override
        public void onTextInput(int keyType, String text) {
            // listener is set only by attachPopup, so no key may fire before the proxy is bound.
            listener.sendText(text);
        }

        @Override
        public boolean onKeyViewTouch(int keyType, View view, MotionEvent event) {
            // Every touch goes to the window's delete-key handling and is reported as false.
            listener.handleDelTouch(view, event);
            return false;
        }

        @Override
        public void onKeyViewClick(int keyType, View view) {
            if (keyType == IDENTIFY_KEY_TYPE) {
                Button button = (Button) view;
                // The label must be non-empty; only its first character is mapped to a key code by
                // KeyCodeMap.
                char[] c = button.getText().toString().toCharArray();
                listener.sendKeyCode(KeyCodeMap.getKeyCode(c[0]));
            }
        }

        // There is no page switching, since this host has only the one page.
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

        // The single page ends up as child 0.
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
        // Returns the same value, 2, for any key text.
        return 2;
    }
}
