/*
 * Maps characters to Android key codes, so a pressed key can be sent as a single code when one
 * exists. The table holds the digits, the lowercase letters and a fixed set of punctuation, keyed
 * by each character's numeric value. getKeyCode returns null for any other character, and
 * KeyBoardWindow then sends that key as text.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.util.SparseArray;
import android.view.KeyEvent;

public class KeyCodeMap
{
    /**
     * Static and filled once when the class loads; getKeyCodes hands out this same instance, so a
     * change made through it affects every lookup.
     */
    private static SparseArray<Integer> keyCodes = new SparseArray<Integer>();
    static
    {
        keyCodes.put('0', KeyEvent.KEYCODE_0);
        keyCodes.put('1', KeyEvent.KEYCODE_1);
        keyCodes.put('2', KeyEvent.KEYCODE_2);
        keyCodes.put('3', KeyEvent.KEYCODE_3);
        keyCodes.put('4', KeyEvent.KEYCODE_4);
        keyCodes.put('5', KeyEvent.KEYCODE_5);
        keyCodes.put('6', KeyEvent.KEYCODE_6);
        keyCodes.put('7', KeyEvent.KEYCODE_7);
        keyCodes.put('8', KeyEvent.KEYCODE_8);
        keyCodes.put('9', KeyEvent.KEYCODE_9);

        keyCodes.put('[', KeyEvent.KEYCODE_LEFT_BRACKET);
        keyCodes.put(']', KeyEvent.KEYCODE_RIGHT_BRACKET);
        keyCodes.put('\\', KeyEvent.KEYCODE_BACKSLASH);
        keyCodes.put(';', KeyEvent.KEYCODE_SEMICOLON);
        keyCodes.put('=', KeyEvent.KEYCODE_EQUALS);
        keyCodes.put('`', KeyEvent.KEYCODE_GRAVE);
        keyCodes.put(',', KeyEvent.KEYCODE_COMMA);
        keyCodes.put('@', KeyEvent.KEYCODE_AT);
        keyCodes.put('-', KeyEvent.KEYCODE_MINUS);
        keyCodes.put('\'', KeyEvent.KEYCODE_APOSTROPHE);
        keyCodes.put('/', KeyEvent.KEYCODE_SLASH);
        keyCodes.put('#', KeyEvent.KEYCODE_POUND);
        keyCodes.put('*', KeyEvent.KEYCODE_STAR);
        keyCodes.put('+', KeyEvent.KEYCODE_PLUS);
        keyCodes.put('.', KeyEvent.KEYCODE_PERIOD);

        // Only lowercase letters are listed, so 'A' has no entry and takes the text path.
        keyCodes.put('a', KeyEvent.KEYCODE_A);
        keyCodes.put('b', KeyEvent.KEYCODE_B);
        keyCodes.put('c', KeyEvent.KEYCODE_C);
        keyCodes.put('d', KeyEvent.KEYCODE_D);
        keyCodes.put('e', KeyEvent.KEYCODE_E);
        keyCodes.put('f', KeyEvent.KEYCODE_F);
        keyCodes.put('g', KeyEvent.KEYCODE_G);
        keyCodes.put('h', KeyEvent.KEYCODE_H);
        keyCodes.put('i', KeyEvent.KEYCODE_I);
        keyCodes.put('j', KeyEvent.KEYCODE_J);
        keyCodes.put('k', KeyEvent.KEYCODE_K);
        keyCodes.put('l', KeyEvent.KEYCODE_L);
        keyCodes.put('m', KeyEvent.KEYCODE_M);
        keyCodes.put('n', KeyEvent.KEYCODE_N);
        keyCodes.put('o', KeyEvent.KEYCODE_O);
        keyCodes.put('p', KeyEvent.KEYCODE_P);
        keyCodes.put('q', KeyEvent.KEYCODE_Q);
        keyCodes.put('r', KeyEvent.KEYCODE_R);
        keyCodes.put('s', KeyEvent.KEYCODE_S);
        keyCodes.put('t', KeyEvent.KEYCODE_T);
        keyCodes.put('u', KeyEvent.KEYCODE_U);
        keyCodes.put('v', KeyEvent.KEYCODE_V);
        keyCodes.put('w', KeyEvent.KEYCODE_W);
        keyCodes.put('x', KeyEvent.KEYCODE_X);
        keyCodes.put('y', KeyEvent.KEYCODE_Y);
        keyCodes.put('z', KeyEvent.KEYCODE_Z);
    }

    /**
     * A char argument widens to int, so getKeyCode('7') looks up key 55 and returns KEYCODE_7; an
     * unknown character returns null, not zero.
     */
    public static Integer getKeyCode(int ch)
    {
        return keyCodes.get(ch);
    }

    public SparseArray<Integer> getKeyCodes()
    {
        return keyCodes;
    }
}
