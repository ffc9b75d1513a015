/*
 * Inflates the letter, number and symbol layouts and returns the pages a mode needs, in display
 * order. MODE_FULL gives three views: letter at index 0, number at 1 and symbol at 2.
 * MODE_NUMBER_ONLY gives just the number view, and MODE_NONE or any other value gives an empty
 * list.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmemex.finance.R;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardFactory
{
    private static final String TAG = KeyBoardFactory.class.getSimpleName();

    public static final int MODE_NONE = -1;

    public static final int MODE_FULL = 2;
    public static final int MODE_NUMBER_ONLY = 3;

    public static List<View> createKeyboards(Context context, int mode)
    {
        List<View> views = new ArrayList<View>();
        View letterView;
        View numberView;
        View specialCharView;

        // All three layouts are inflated on every call, whatever the mode; views not added to the
        // list are dropped.
        letterView = LayoutInflater.from(context).inflate(R.layout.keyboard_letter, null);
        numberView = LayoutInflater.from(context).inflate(R.layout.keyboard_number, null);
        specialCharView = LayoutInflater.from(context).inflate(R.layout.keyboard_char, null);

        if (mode == MODE_FULL)
        {
            views.add(letterView);
            views.add(numberView);
            views.add(specialCharView);
        }
        else if (mode == MODE_NUMBER_ONLY)
        {
            views.add(numberView);
        }

        return views;
    }
}
