/*
 * Shows the custom keyboard in a popup and turns touches on its keys into KeyEvents for an
 * OnKeyListener. A touch listener on the root hit-tests each event against the host's key views
 * and hands the hit key to onTouch. onTouch shows an enlarged preview popup above the key on down
 * and move, and sends the key's event on up. Holding delete runs a background thread that posts
 * messages to a Handler, which emits one delete event per message on the thread that built the
 * window. The constructor calls host.attachPopup, and setEditText must be called before the first
 * key touch, because previews are placed relative to that field's root view.
 */
package com.pelmemex.finance.widgets.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.LogUtils;

public class KeyBoardWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Receives every event the window produces: single key codes, text events and repeated
     * deletes.
     */
    public interface OnKeyListener
    {
        public void onKeyEvent(KeyEvent event);
    }

    public interface OnSureListener
    {
        public void onSure();
    }

    private static final String TAG = KeyBoardWindow.class.getSimpleName();
    private TextView sureButton;
    /**
     * Each preview is built lazily on the first key press and then reused; its width comes from
     * the key pressed at that moment.
     */
    private KeyPopupWindow leftPopup;
    private KeyPopupWindow rightPopup;
    private KeyPopupWindow centerPopup;
    private int screenWidth;
    private int screenHeight;

    private int delWidth;
    private int delHeight;
    private OnKeyListener keyListener;
    private static final int MSG_DELETE = 300;
    private static final int REPEAT_INTERVAL = 150;
    private Context context;
    /**
     * Each holds the measured width of the part of a popup that lies left of its key area; it is
     * subtracted from the key's x so the enlarged key sits over the pressed one.
     */
    private int leftOffset;
    private int rightOffset;
    private int centerOffset;
    private EditText editText;

    private KeyBoardHost host;
    private int yOffset;

    /**
     * The touch handling and the repeat thread both read this; once it is false, the repeat loop
     * ends at its next check.
     */
    private boolean repeating = false;
    /**
     * Volatile, so a running repeat thread sees when a newer press has replaced it and stops.
     */
    private volatile Thread repeatThread;
    private View leftView;
    private View rightView;
    private View centerView;

    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        // Holds the key that took the last non-up event. An up is sent to this key even if the
        // finger has slid off it, and then the field is cleared.
        private View pressedView;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            LogUtils.debug(TAG,"event.getAction()==:" + event.getAction());
            // When the host disables touch, the event is not consumed and no key sees it.
            if(!host.isTouchEnabled())
            {
                return false;
            }
            // Hit-testing runs for every event except an up that follows a pressed key, so sliding
            // across keys moves the press and the preview from key to key.
            if (pressedView == null || event.getAction() != MotionEvent.ACTION_UP)
            {
                int[] location = new int[2];
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Touch coordinates are relative to the root while key bounds are window
                // positions, so the two agree only while the root sits at the window origin. The
                // test is strict, so a touch exactly on a key's edge hits nothing, and the first
                // matching key wins.
                for (View view : host.getKeyViews())
                {
                    view.getLocationInWindow(location);
                    int top = location[1];
                    int bottom = top + view.getHeight();
                    int left = location[0];
                    int right = left + view.getWidth();
                    if (x > left && y > top && x < right && y < bottom)
                    {
                        pressedView = view;
                        KeyBoardWindow.this.onTouch(view, event);
                        break;
                    }
                }
            }
            else
            {
                KeyBoardWindow.this.onTouch(pressedView, event);
                pressedView = null;
            }

            // Consuming every event keeps the gesture's move and up events coming to the root.
            return true;
        }
    };

    /**
     * The content view must contain R.id.sure, and host.attachPopup runs before the constructor
     * returns.
     */
    public KeyBoardWindow(KeyBoardHost keyBoardHost, View view, int width, int height, Context context)
    {
        super(view, width, height);
        this.host = keyBoardHost;
        this.context = context;
        initViews();
    }


    private void initViews()
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();

        ViewGroup rootViewGroup = (ViewGroup) getContentView();
        rootViewGroup.setOnTouchListener(touchListener);

        sureButton = (TextView) rootViewGroup.findViewById(R.id.sure);
        sureButton.setOnClickListener(this);

        host.attachPopup(this);

        // measure(0, 0) passes UNSPECIFIED specs, which gives each preview layout its natural
        // size; showKeyPopup later reads that size for popup widths and offsets.
        centerView = LayoutInflater.from(context).inflate(R.layout.keyboard_key, null);
        centerView.measure(0, 0);

        leftView = LayoutInflater.from(context).inflate(R.layout.keyboard_key_left, null);
        leftView.measure(0, 0);

        rightView = LayoutInflater.from(context).inflate(R.layout.keyboard_key_right, null);
        rightView.measure(0, 0);

    }

    public EditText getEditText()
    {
        return editText;
    }

    public void setEditText(EditText editText)
    {
        this.editText = editText;
    }

    /**
     * On down, a thread posts MSG_DELETE every 150 ms until repeating is cleared by UP, by CANCEL
     * or by the finger leaving the key, or a newer press starts its own thread. The first delete
     * is posted at once, before the first sleep.
     */
    public void handleDelTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                LogUtils.debug(TAG, "action_down");
                repeating = true;
                // Replacing repeatThread makes any older thread that is still looping see it is no
                // longer current and stop, so a quick second press never leaves two repeaters
                // running.
                repeatThread = new Thread(new RepeatDeleteRunnable());
                repeatThread.start();
                // Kept for the move check below; touch coordinates are relative to the delete
                // view.
                delWidth = v.getWidth();
                delHeight = v.getHeight();
                LogUtils.debug(TAG, "mLinearDelWidth:" + delWidth + "linearDelHeigt:" + delHeight);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                LogUtils.debug(TAG, "action_up");
                repeating = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                LogUtils.debug(TAG, "event.getx:" + event.getX() + "event.getY:" + event.getY());
                // Sliding off the key stops repeating even though no up has arrived.
                if (event.getX() < 0 || event.getY() < 0 || event.getX() > delWidth || event.getY() > delHeight)
                {
                    repeating = false;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds only a down event; no matching up is sent.
     */
    private KeyEvent createKeyEvent(int keyCode)
    {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    /**
     * This constructor makes a KeyEvent that carries a string of characters instead of a key code,
     * for text that no single code covers.
     */
    private KeyEvent createTextKeyEvent(String text)
    {
        return new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0);
    }

    /**
     * With no listener set, the key is silently dropped; sendText behaves the same way.
     */
    public void sendKeyCode(int keyCode)
    {
        if (keyListener != null)
        {
            keyListener.onKeyEvent(createKeyEvent(keyCode));
        }
    }

    public void sendText(String text)
    {
        if (keyListener != null)
        {
            keyListener.onKeyEvent(createTextKeyEvent(text));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.sure:
            {
                if (sureListener != null)
                {
                    sureListener.onSure();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Down and move show or move one preview popup over codeView, and up hides all previews 50 ms
     * later. Other actions, such as cancel, leave the previews as they are. codeView must be a
     * Button, because its label is both the preview text and the key type lookup.
     */
    private void showKeyPopup(View codeView, MotionEvent event)
    {
        int h = getContentView().getHeight();
        yOffset = screenHeight - h;
        Button keyView = ((Button) codeView);
        LogUtils.debug(TAG, "event.getAction():" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            int[] location = new int[2];
            codeView.getLocationInWindow(location);

            LogUtils.debug(TAG, "location[1]:" + location[1]);
            // All three previews share this height, taken from resources.
            int popupHeight = context.getResources().getDimensionPixelSize(R.dimen.key_poup_height);

            // Each preview is created once, with its key area set to the width of the first key
            // pressed, so later keys of another width reuse that size.
            if (centerPopup == null)
            {
                LinearLayout mCenterLayout = (LinearLayout) centerView.findViewById(R.id.keyboard_center);
                mCenterLayout.getLayoutParams().width = codeView.getWidth();
                LogUtils.debug(TAG, "mPopKeyView view.getWidth:" + codeView.getWidth() + "|" + leftView.getMeasuredWidth()
                        + "|" + mCenterLayout.getMeasuredWidth());
                centerPopup = new KeyPopupWindow(centerView, centerView.getMeasuredWidth(), popupHeight, false);
                // The center offset comes from the child with id keyboard_left in the center
                // layout.
                centerOffset = centerPopup.getContentView().findViewById(R.id.keyboard_left).getMeasuredWidth();
            }

            if (leftPopup == null)
            {
                LinearLayout mLeftLayout = (LinearLayout) leftView.findViewById(R.id.keyboard_layout_left);
                mLeftLayout.getLayoutParams().width = codeView.getWidth();
                LogUtils.debug(TAG, "mPopLeftKeyView view.getWidth:" + codeView.getWidth() + "|"
                        + leftView.getMeasuredWidth() + "|" + mLeftLayout.getMeasuredWidth());
                leftPopup = new KeyPopupWindow(leftView, leftView.getMeasuredWidth(), popupHeight, false);
                leftOffset = leftPopup.getContentView().findViewById(R.id.keyboard_left).getMeasuredWidth();
            }

            if (rightPopup == null)
            {
                LinearLayout mRightLayout = (LinearLayout) rightView.findViewById(R.id.keyboard_layout_right);
                mRightLayout.getLayoutParams().width = codeView.getWidth();
                LogUtils.debug(TAG, "mPopRightKeyView view.getWidth:" + codeView.getWidth() + "|"
                        + rightView.getMeasuredWidth() + "|" + mRightLayout.getMeasuredWidth());
                rightPopup = new KeyPopupWindow(rightView, rightView.getMeasuredWidth(), popupHeight, false);
                rightOffset = rightPopup.getContentView().findViewById(R.id.keyboard_poup_r_left).getMeasuredWidth();
            }

            int offsetBottom = context.getResources().getDimensionPixelSize(R.dimen.key_poup_offset_bottom);

            String key = keyView.getText().toString();
            int keyType = host.getKeyType(key);

            View rootView = editText.getRootView();
            int [] keyLocation = new int[2];
            codeView.getLocationOnScreen(keyLocation);

            int [] rootViewLocation = new int[2];
            rootView.getLocationOnScreen(rootViewLocation);

            // Offsets are the key's position relative to the edit text's root view, the frame that
            // showAtLocation uses here. For a key at screen (300, 1500) with the root at (0, 50),
            // xOffset is 300 and yOffset is 1450.
            int yOffset = keyLocation[1] - rootViewLocation[1];
            int xOffset = keyLocation[0] - rootViewLocation[0];

            // Every branch uses y = offsetBottom + yOffset - popup height + key height, which puts
            // the popup's bottom at the key's bottom plus offsetBottom. With yOffset 1450, popup
            // height 160, key height 100 and offsetBottom 10, y is 1400, so the popup spans 1400
            // to 1560 against a key bottom of 1550.
            if (keyType == KeyBoardHost.KeyType.LEFT)
            {
                TextView mLeftKeyText = leftPopup.getKeyText();
                if (leftPopup.isShowing())
                {
                    // If the same key is still under the finger, returning skips both the move and
                    // the text reset.
                    if (mLeftKeyText.getText().equals(keyView.getText()))
                    {
                        return;
                    }
                    // A width and height of -1 keep the popup's current size while it moves.
                    leftPopup.update(xOffset - leftOffset, offsetBottom + (yOffset - leftPopup.getContentView().getMeasuredHeight()
                            + codeView.getHeight()), -1, -1);
                }
                else
                {
                    // Only one preview shows at a time, so the other two close before this one
                    // opens.
                    if (centerPopup != null && centerPopup.isShowing())
                    {
                        centerPopup.dismiss();
                    }
                    if (rightPopup != null && rightPopup.isShowing())
                    {
                        rightPopup.dismiss();
                    }
                    leftPopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                            xOffset - leftOffset,
                            offsetBottom + (yOffset - leftPopup.getContentView().getMeasuredHeight() + codeView.getHeight()));
                }
                mLeftKeyText.setText(key);
            }
            else if (KeyBoardHost.KeyType.RIGHT == keyType)
            {
                // This value is only used in the log line below.
                int mRightKeyX = location[0] - rightView.findViewById(R.id.keyboard_poup_r_left).getMeasuredWidth();
                TextView mRightKeyText = rightPopup.getKeyText();
                if (rightPopup.isShowing())
                {
                    if (mRightKeyText.getText().equals(keyView.getText()))
                    {
                        return;
                    }
                    // All three branches take the vertical position from the left popup's measured
                    // height, so they share one placement rule.
                    rightPopup.update(xOffset - rightOffset, offsetBottom + (yOffset - leftPopup.getContentView().getMeasuredHeight()
                            + codeView.getHeight()), -1, -1);
                }
                else
                {
                    if (centerPopup != null && centerPopup.isShowing())
                    {
                        centerPopup.dismiss();
                    }
                    if (leftPopup != null && leftPopup.isShowing())
                    {
                        leftPopup.dismiss();
                    }
                    LogUtils.debug(TAG, "location[0]:" + location[0] + "xpos:" + mRightKeyX);
                    rightPopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT,
                            xOffset - rightOffset,
                            offsetBottom + (yOffset - leftPopup.getContentView().getMeasuredHeight() + codeView.getHeight()));
                }
                mRightKeyText.setText(key);
            }
            else
            {
                TextView mCenterKeyText = centerPopup.getKeyText();
                if (centerPopup.isShowing())
                {
                    if (mCenterKeyText.getText().equals(keyView.getText()))
                    {
                        return;
                    }

                    centerPopup.update(xOffset - centerOffset,
                            offsetBottom + (yOffset - leftPopup.getContentView().getMeasuredHeight() + codeView.getHeight()), -1, -1);
                }
                else
                {
                    if (leftPopup != null && leftPopup.isShowing())
                    {
                        leftPopup.dismiss();
                    }
                    if (rightPopup != null && rightPopup.isShowing())
                    {
                        rightPopup.dismiss();
                    }
                    centerPopup.showAtLocation(rootView, Gravity.TOP
                            | Gravity.LEFT, xOffset - centerOffset, offsetBottom
                            + (yOffset - leftPopup.getContentView().getMeasuredHeight() + codeView.getHeight()));
                }
                mCenterKeyText.setText(key);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // The short delay keeps the preview visible briefly after the key is released; it is
            // posted on the same handler the delete repeat uses.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (centerPopup != null && centerPopup.isShowing())
                    {
                        centerPopup.dismiss();
                    }
                    if (leftPopup != null && leftPopup.isShowing())
                    {
                        leftPopup.dismiss();
                    }
                    if (rightPopup != null && rightPopup.isShowing())
                    {
                        rightPopup.dismiss();
                    }
                }
            }, 50);
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that built the window, and
     * repeat-thread messages reach keyListener on that thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_DELETE:
                {
                    if (keyListener != null)
                    {
                        keyListener.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    class RepeatDeleteRunnable implements Runnable
    {

        @Override
        public void run()
        {
            // Loops while the key is held and this thread is still the current repeater. For
            // example, a key held about 400 ms gets posts at roughly 0, 150 and 300 ms, which is
            // three deletes.
            while (repeating && repeatThread == Thread.currentThread())
            {
                handler.sendEmptyMessage(MSG_DELETE);
                try
                {
                    // An interrupt only cuts the sleep short; the loop condition is checked again
                    // afterwards.
                    Thread.sleep(REPEAT_INTERVAL);
                }
                catch (InterruptedException e)
                {
                }
            }
        }

    }

    public void setOnKeyListener(OnKeyListener onKeyListener)
    {
        this.keyListener = onKeyListener;
    }

    private OnSureListener sureListener;

    public void setOnSureListener(OnSureListener onSureListener)
    {
        this.sureListener = onSureListener;
    }

    /**
     * The root touch listener calls this with the hit key. The key's event is sent only on up,
     * after the preview has been scheduled to close.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        showKeyPopup(v, event);
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (keyListener != null)
            {
                keyListener.onKeyEvent(createKeyEventForView(v));
            }
        }

        return false;
    }

    private KeyEvent createKeyEventForView(View v)
    {
        // The first character of the label picks the key code; a character with no code, such as
        // 'A' or '!', sends the whole label as text. An empty label makes the array index throw.
        Integer keyCode = KeyCodeMap.getKeyCode(((Button) v).getText().toString().toCharArray()[0]);

        return keyCode == null ? new KeyEvent(SystemClock.uptimeMillis(), ((Button) v).getText().toString(), 0, 0) : new KeyEvent(
                KeyEvent.ACTION_DOWN, keyCode);
    }

    /**
     * Unlike the up path, this closes any open preview at once.
     */
    public void dismissPopups()
    {
        if (leftPopup != null && leftPopup.isShowing())
        {
            leftPopup.dismiss();
        }
        if (rightPopup != null && rightPopup.isShowing())
        {
            rightPopup.dismiss();
        }
        if (centerPopup != null && centerPopup.isShowing())
        {
            centerPopup.dismiss();
        }
    }
}
