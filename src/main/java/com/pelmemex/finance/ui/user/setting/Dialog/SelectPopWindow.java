/*
 * Shows a full-screen, dimmed bottom-sheet style popup with "modify", "forget" and "cancel" text
 * items inflated from dialog_select_pop. The constructor wires cancel to dismiss the window and
 * treats a release above the pop_layout block as a dismiss too. The caller supplies the modify and
 * forget actions through the two setters, which can be called any time after construction.
 */
package com.pelmemex.finance.ui.user.setting.Dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.finance.R;

public class SelectPopWindow extends PopupWindow {

    /**
     * Only cancel gets a listener here; modify and forget stay without one until their setters are
     * called.
     */
    private TextView mItemCancel, mItemModify, mItemForget;
    private View view;
    private Context mContext;

    public SelectPopWindow(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_select_pop, null);
        mItemModify = (TextView) view.findViewById(R.id.item_modify);
        mItemForget = (TextView) view.findViewById(R.id.item_forget);
        mItemCancel = (TextView) view.findViewById(R.id.item_cancel);

        mItemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOutsideTouchable(true);

        // 点击弹出内容区域上方时关闭窗口
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The touch listener sits on the full-screen root, so y is measured from the
                // screen area's top; a release above pop_layout's top edge counts as a tap on the
                // dimmed backdrop.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event, so the root consumes all touches that reach it.
                return true;
            }
        });
        setContentView(view);
        /* 设置弹出窗体的高度和宽度 */
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable together with outside-touchable lets the window take key input such as back
        // while it is shown.
        setFocusable(true);
        /* 设置弹出窗体的背景 */
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        /* 设置弹出窗体动画效果 */
        setAnimationStyle(R.style.pop_anim);
    }

    /**
     * 设置“忘记”按键的点击监听事件
     */
    public void setOnForgetClickListener(View.OnClickListener itemsOnClick) {
        // Replaces any earlier listener on the forget item, since a view holds only one click
        // listener.
        mItemForget.setOnClickListener(itemsOnClick);
    }

    /**
     * 设置“修改”按键的点击监听事件
     */
    public void setOnModifyClickListener(View.OnClickListener itemsOnClick) {
        mItemModify.setOnClickListener(itemsOnClick);

    }
}
