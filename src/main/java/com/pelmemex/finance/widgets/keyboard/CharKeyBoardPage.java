/*
 * Provides the symbol keyboard page. It inflates the symbol layout and, once bound to that view,
 * wires the view's rows, buttons and delete key to a KeyBoardListener. bindView makes the first
 * row set the key size of the two rows below it. It sends clicks on the two switch buttons to
 * onKeyViewTagged with a numeric tag, and forwards every touch on the delete area to
 * onKeyViewTouch while swapping the delete icon. It also collects the symbol keys into keyViews so
 * a host can hit-test them. setViewFlipper finds the symbol page among a flipper's children and
 * binds it; until some view is bound, deleteImage is unset and getKeyViews returns an empty list.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pelmemex.finance.R;

import java.util.ArrayList;

public class CharKeyBoardPage implements View.OnClickListener, KeyBoardPage
{
    private Context context;
    private ImageView deleteImage;
    private int keyWidth;
    private int keyHeight;
    private KeyBoardListener listener;
    private int pageIndex;
    /**
     * bindView looks these ids up in this order, and keyViews follows the same order, which
     * matters to a host that takes the first key whose bounds hold a touch.
     */
    private static final int[] KEY_IDS = new int[] {R.id.lt, R.id.gt, R.id.leftbracket, R.id.rightbracket,
            R.id.leftbracketshift, R.id.rightbracketshift, R.id.backslash, R.id.backslashshift, R.id.comma, R.id.period,
            R.id.slashshift, R.id.exclamationmark, R.id.semicolonshift, R.id.semicolon, R.id.at, R.id.graveshift,
            R.id.bottomline, R.id.middleline, R.id.quot, R.id.apos, R.id.slash, R.id.pound, R.id.star, R.id.plus,
            R.id.sleftbracket, R.id.srightbracket, R.id.dol, R.id.equals, R.id.with, R.id.remainder, R.id.topsharp,
            R.id.grave, R.id.e_pound, R.id.period_l};

    /**
     * Each bindView call appends to this list; nothing in this class clears it.
     */
    private ArrayList<View> keyViews = new ArrayList<View>();

    public CharKeyBoardPage(Context context, int pageIndex, KeyBoardListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.pageIndex = pageIndex;
    }

    @Override
    public View createView()
    {
        return LayoutInflater.from(context).inflate(R.layout.keyboard_char, null);
    }

    /**
     * 在键盘容器中找到符号页并绑定事件。
     */
    public void setViewFlipper(ViewFlipper viewFlipper)
    {
        // Every flipper child that holds the symbol page's first row is bound, so with two such
        // children keyViews holds keys from both and deleteImage points into the last one.
        for (int i = 0; i < viewFlipper.getChildCount(); i++)
        {
            View page = viewFlipper.getChildAt(i);
            if (page.findViewById(R.id.char_ll_line0) != null)
            {
                bindView(page);
            }
        }
    }

    @Override
    public void bindView(View view)
    {
        LetterKeyBoardFirstLineContainer line0 = (LetterKeyBoardFirstLineContainer) view.findViewById(R.id.char_ll_line0);
        LetterKeyBoardNormalLineContainer line1 = (LetterKeyBoardNormalLineContainer) view.findViewById(R.id.char_ll_line1);
        LetterKeyBoardNormalLineContainer line2 = (LetterKeyBoardNormalLineContainer) view.findViewById(R.id.char_ll_line2);

        // Registering the lower rows lets the first row, in its onMeasure, hand them the measured
        // size of its own first key.
        line0.addLine(line1);
        line0.addLine(line2);

        Button changeButton1 = (Button) view.findViewById(R.id.char_btn123);
        changeButton1.setOnClickListener(this);

        Button changeButton2 = (Button) view.findViewById(R.id.char_btnABC);
        changeButton2.setOnClickListener(this);

        LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.linearchardel);
        deleteImage = (ImageView) view.findViewById(R.id.char_delete_img);
        deleteLayout.setOnClickListener(this);
        // This listener returns false, which leaves the event to the view itself, so the click
        // listener set just above still fires on a tap.
        deleteLayout.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (listener != null)
                {
                    listener.onKeyViewTouch(pageIndex, v, event);
                }
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // The move check below uses the size recorded on down; event coordinates
                        // are relative to this view, so 0 to width by 0 to height means the finger
                        // is still on the key.
                        keyWidth = v.getWidth();
                        keyHeight = v.getHeight();
                        setDeleteBackground(R.drawable.ic_keyboard_del_s_gray);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        setDeleteBackground(R.drawable.ic_keyboard_del_s);
                        break;
                    }
                    // Leaving the key restores the normal icon before the up arrives. The case
                    // then falls through to default, which only breaks.
                    case MotionEvent.ACTION_MOVE:
                    {
                        if (event.getX() < 0 || event.getY() < 0 || event.getX() > keyWidth || event.getY() > keyHeight)
                        {
                            setDeleteBackground(R.drawable.ic_keyboard_del_s);
                        }
                    }
                    default:
                        break;
                }
                return false;
            }
        });

        // add the key views
        for (int i = 0; i < KEY_IDS.length; i++)
        {
            keyViews.add(view.findViewById(KEY_IDS[i]));
        }
    }

    public ArrayList<View> getKeyViews()
    {
        return keyViews;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.char_btn123:
                if (listener != null)
                {
                    // The tag tells the listener which switch button was pressed: 1 for the 123
                    // button, 2 for the ABC button. With no listener, nothing is tagged or
                    // reported.
                    v.setTag(1);
                    listener.onKeyViewTagged(pageIndex, v);
                }
                break;
            case R.id.char_btnABC:
                if (listener != null)
                {
                    v.setTag(2);
                    listener.onKeyViewTagged(pageIndex, v);
                }
                break;
        }
    }

    /**
     * Only the delete touch listener calls this, and that listener exists only after bindView has
     * set deleteImage.
     */
    private void setDeleteBackground(int res)
    {
        deleteImage.setBackgroundResource(res);
    }
}
