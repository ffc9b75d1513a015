/*
 * A full-screen PopupWindow that offers share channels. The constructor inflates the layout, looks
 * up one row for each of five channels plus a cancel item, and sets up dismissal and the window's
 * look. init() then shows the window centred over a caller's view and binds each row to
 * ShareHelper.shareIfInstalled with its SHARE_MEDIA channel. The public setters swap a row's click
 * handler, and whichever of init() or a setter runs last wins.
 */
package com.pelmemex.finance.ui.user.current.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.share.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class RecommendSelectPopWindow extends PopupWindow {
    private View view;
    private LinearLayout mItemWeixin;
    private LinearLayout mItemFriend;
    private LinearLayout mItemQQ;
    private LinearLayout mItemQQroom;
    private LinearLayout mItemSms;
    private TextView mItemCancel;
    /**
     * Kept as an Activity so the share handlers bound in init() can pass it to ShareHelper.
     */
    private Activity mContext;

    public RecommendSelectPopWindow(Activity context) {
        mContext = context;
        // Inflated with no parent, so the size set on the window below decides how much of the
        // screen the layout covers.
        view = LayoutInflater.from(context).inflate(
                R.layout.dialog_recomm_select_pop, null);

        mItemWeixin = (LinearLayout) view.findViewById(R.id.item_weixin);
        mItemFriend = (LinearLayout) view.findViewById(R.id.item_friend);
        mItemQQ = (LinearLayout) view.findViewById(R.id.item_qq);
        mItemQQroom = (LinearLayout) view.findViewById(R.id.item_qq_room);
        mItemSms = (LinearLayout) view.findViewById(R.id.item_sms);

        mItemCancel = (TextView) view.findViewById(R.id.item_cancel);
        mItemCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOutsideTouchable(true);
        // Tapping above the popup content dismisses the window
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top is read on every touch, so it follows the current layout.
                // getTop() is measured inside pop_layout's parent, so it lines up with the event's
                // y only when that parent is this root view.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only the finger-lift position counts: a press that starts above the content but
                // is released inside it does not dismiss.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }

                // Every touch is consumed, including ACTION_DOWN, and that is what makes the
                // matching ACTION_UP reach this listener.
                return true;
            }
        });
        this.setContentView(view);
        // The window fills the screen, so the area above the content is part of this view and its
        // taps reach the touch listener above.
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        // PopupWindow needs a non-null background drawable to react to outside touches and the
        // back key on older platform versions; this one also tints the area around the content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.pop_anim);
    }

    /**
     * Shows the window at once and then binds the five share rows. Calling it again shows the
     * window again and replaces any handlers set earlier through the setters.
     */
    public void init(View agentWebView) {
        showAtLocation(agentWebView, Gravity.CENTER, 0, 0);

        setOnWeixinClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // None of the share rows dismiss the window; it stays open until cancel or a tap
                // above the content.
                ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.WEIXIN);
            }
        });
        setOnFriendClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        setOnQQClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.QQ);
            }
        });
        setOnQQroomClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.QZONE);
            }
        });
        setOnSmsClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareHelper.shareIfInstalled(mContext, SHARE_MEDIA.SMS);
            }
        });
    }

    /**
     * 设置微信图标点击事件
     *
     * @param listener
     */
    public void setOnWeixinClickListener(View.OnClickListener listener) {
        mItemWeixin.setOnClickListener(listener);
    }

    /**
     * 设置朋友圈图标点击事件
     *
     * @param listener
     */
    public void setOnFriendClickListener(View.OnClickListener listener) {
        mItemFriend.setOnClickListener(listener);
    }

    /**
     * 设置QQ图标点击事件
     *
     * @param listener
     */
    public void setOnQQClickListener(View.OnClickListener listener) {
        mItemQQ.setOnClickListener(listener);
    }

    /**
     * 设置QQ空间图标点击事件
     *
     * @param listener
     */
    public void setOnQQroomClickListener(View.OnClickListener listener) {
        mItemQQroom.setOnClickListener(listener);
    }


    /**
     * 设置短信图标点击事件
     *
     * @param listener
     */
    public void setOnSmsClickListener(View.OnClickListener listener) {
        mItemSms.setOnClickListener(listener);
    }
}
