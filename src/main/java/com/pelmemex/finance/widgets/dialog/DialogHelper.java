/*
 * Builds and shows a styled dialog from options collected on a fluent builder. DialogBuilder only
 * stores values; its show() hands itself to buildDialog, which inflates the shared common_dialog
 * layout, fills the title and up to two buttons, and picks one content view. That content is the
 * caller's custom view, a list from createListView, or an HTML message from createCustomView.
 * buildDialog then sizes the window from the screen and attaches the listeners, and it shows the
 * dialog unless the Activity is finishing. updateDividerVisibility can be called later on a built
 * dialog to match the divider lines to the title and button visibility.
 */
package com.pelmemex.finance.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.utils.base.DensityUtils;
import com.pelmemex.finance.widgets.dialog.DialogListAdapter.OnItemChosenListener;

import java.util.List;

public class DialogHelper {
    public static final String TAG = "DialogHelper";
    /**
     * Upper bound for the dialog width, converted to pixels with the display density in
     * buildDialog; at density 3.0 it caps the width at 960 px.
     */
    private static final int MAX_WIDTH_DP = 320;
    /**
     * Row threshold used by createListView: more items than this gives the list a fixed scrolling
     * height, and an initial selection at or past this index is scrolled into view.
     */
    private static final int MAX_LIST_ITEMS = 5;
    /**
     * Public copies of the layout ids, so callers can look up the buttons and message view inside
     * a dialog they got back.
     */
    public static final int BTN_LEFT_ID = R.id.btn_left;
    public static final int DIALOG_MESSAGE_ID = R.id.dialog_message;
    public static final int BTN_RIGHT_ID = R.id.btn_right;

    /**
     * One instance is shared by both buttons. It tells them apart only by the Integer tag
     * buildDialog stores on each button, and passes that tag as the "which" argument. Both tags
     * default to 0, so the caller must set different tags to know which button was pressed.
     */
    static class ButtonClickListener implements View.OnClickListener
    {
        private DialogInterface.OnClickListener listener;
        private Dialog dialog;
        /**
         * Package-private and set directly by buildDialog after construction, not through the
         * constructor; while it is false (the default) clicks never close the dialog.
         */
        boolean dismissOnClick;

        public ButtonClickListener(Dialog dialog, DialogInterface.OnClickListener listener)
        {
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v)
        {
            if(v != null)
            {
                Object tag = v.getTag();
                // The tag is an Integer only when buildDialog set it, because setTag(int)
                // autoboxes; a view without such a tag skips the listener but can still dismiss
                // below.
                if(tag instanceof Integer)
                {
                    if(listener != null)
                    {
                        listener.onClick(dialog, (Integer)tag);
                    }
                }
            }
            // Dismissal runs after the listener returns, so inside the callback the dialog is
            // still showing; it also runs when there is no listener or no tag.
            if(dismissOnClick)
            {
                dialog.dismiss();
            }
        }
    }

    /**
     * Every setter returns this and nothing is checked until show(). Each show() creates a new
     * Dialog from the current field values, so one builder can produce several dialogs.
     */
    public static class DialogBuilder
    {
        /**  对话框的消息文本. */
        private String message;
        /**  对话框的标题 */
        private String title;
        /** 左边按钮的文本 */
        private String leftButtonText;
        /** 左边按钮的TAG. */
        private int leftButtonTag;

        /**
         * Applied only to the HTML message text made by createCustomView; list and custom content
         * ignore it.
         */
        private int gravity = Gravity.LEFT;

        /** 右边按钮的文本 */
        private String rightButtonText;
        /** 右边按钮的TAG. */
        private int rightButtonTag;
        /** dialog是否可以被取消. */
        private boolean cancelable = true;

        private boolean reserved = false;

        /**
         * When true, buildDialog creates the Dialog from the application context and sets the
         * window type to TYPE_SYSTEM_ALERT.
         */
        private boolean systemOverlay = false;

        /**
         * Passed to setSingleLine only when a title is set; with no title the title view is left
         * as the layout declares it.
         */
        private boolean titleSingleLine = true;

        /** 用于自定义的对话框的View. */
        private View customView;
        /** 选中状态变化的监听器. */
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;

        /** 待选择的条目列表. */
        private List<DialogItem> items;
        /** 列表条目被选中的索引. */
        private int selectedIndex;

        /** 对话框返回的事件监听器.
         * @see DialogInterface.OnCancelListener */
        private DialogInterface.OnCancelListener cancelListener;
        /** 对话框消失后回调的事件监听器. */
        private DialogInterface.OnDismissListener dismissListener;
        /** 按钮被按下后结束时回调的事件监听器. */
        private DialogInterface.OnClickListener buttonListener;
        /** 列表条目的选中事件监听器. */
        private OnItemChosenListener itemChosenListener;
        /** 按键事件监听器. */
        private DialogInterface.OnKeyListener keyListener;
        /** 对话框显示事件监听器. */
        private DialogInterface.OnShowListener showListener;

        /** 标记是否在点击后使对话框消失. */
        private boolean dismissOnClick;

        /**
         * Defaults to false, while cancelable defaults to true, so by default the back key cancels
         * but a touch outside does not.
         */
        private boolean canceledOnTouchOutside;

        public DialogBuilder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public DialogBuilder setGravity(int gravity)
        {
            this.gravity = gravity;
            return this;
        }

        public DialogBuilder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public DialogBuilder setLeftButtonText(String text)
        {
            this.leftButtonText = text;
            return this;
        }

        public DialogBuilder setLeftButtonTag(int tag)
        {
            this.leftButtonTag = tag;
            return this;
        }

        public DialogBuilder setRightButtonTag(int tag)
        {
            this.rightButtonTag = tag;
            return this;
        }

        public DialogBuilder setRightButtonText(String text)
        {
            this.rightButtonText = text;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }
        
        public DialogBuilder setSystemOverlay(boolean systemOverlay)
        {
            this.systemOverlay = systemOverlay;
            return this;
        }

        public DialogBuilder setTitleSingleLine(boolean titleSingleLine) {
            this.titleSingleLine = titleSingleLine;
            return this;
        }

        public DialogBuilder setReserved(boolean reserved)
        {
            this.reserved = reserved;
            return this;
        }

        public DialogBuilder setCustomView(View view)
        {
            this.customView = view;
            return this;
        }

        /**
         * The list is used only when it is non-empty and no custom view is set. An index of -1
         * shows no selection marker, and the adapter resets an index at or past the list size to
         * 0.
         */
        public DialogBuilder setItems(List<DialogItem> items, int initSelectedIndex)
        {
            this.items = items;
            this.selectedIndex = initSelectedIndex;
            return this;
        }

        /**
         * Receives the tag of the pressed button as its "which" value, through
         * ButtonClickListener.
         */
        public DialogBuilder setButtonListener(DialogInterface.OnClickListener listener)
        {
            this.buttonListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener)
        {
            this.dismissListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener)
        {
            this.cancelListener = listener;
            return this;
        }

        /**
         * When left null, createListView installs a listener that only dismisses the dialog.
         */
        public DialogBuilder setItemChosenListener(OnItemChosenListener listener)
        {
            this.itemChosenListener = listener;
            return this;
        }

        public DialogBuilder setOnCheckedChangeListener(
                CompoundButton.OnCheckedChangeListener listener)
        {
            this.checkedChangeListener = listener;
            return this;
        }

        public DialogBuilder setOnShowListener(DialogInterface.OnShowListener listener)
        {
            this.showListener = listener;
            return this;
        }

        public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener)
        {
            this.keyListener = listener;
            return this;
        }

        /**
         * Affects the two buttons only; list clicks are handled by the item listener.
         */
        public DialogBuilder setDismissOnClick(boolean dismiss)
        {
            this.dismissOnClick = dismiss;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
        {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Returns null when the context is null. It can also return a fully built dialog that is
         * not showing, when the context is a finishing Activity.
         */
        public Dialog show(Context context)
        {
            return buildDialog(context, this);
        }
    }

    /**
     * Expects builder.items to be non-null and non-empty, which buildDialog checks before calling.
     * The dialog is passed in so the adapter can hand it to the item listener.
     */
    private static View createListView(Context context, Dialog dialog, DialogBuilder builder)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListView listView = (ListView)inflater.inflate(R.layout.dialog_list_view, null);

        List<DialogItem> items = builder.items;
        DialogListAdapter adapter = new DialogListAdapter(context, items, builder.selectedIndex);
        listView.setAdapter(adapter);
        // 选中的条目位置靠后时，定位到该条目
        if(builder.selectedIndex >= MAX_LIST_ITEMS)
        {
            listView.setSelection(builder.selectedIndex);
        }
        // Lists longer than MAX_LIST_ITEMS get a fixed height of DensityUtils.dpToPx(context, 300)
        // and scroll inside the dialog instead of growing with each row; shorter lists keep the
        // params from the inflated layout.
        if(items.size() > MAX_LIST_ITEMS)
        {
            float screenDensity = context.getResources().getDisplayMetrics().density;
            View item = adapter.getView(0, null, null);
            item.measure(0,0);
            int listItemHeight = item.getMeasuredHeight();
            int height = (int)(5 * screenDensity + ((listItemHeight * MAX_LIST_ITEMS)+MAX_LIST_ITEMS * screenDensity));
            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                   DensityUtils.dpToPx(context,300)));
        }

        OnItemChosenListener listener = builder.itemChosenListener;
        //如果未指定某项的处理方式，则一律直接关闭列表对话框
        if(listener == null)
        {
            listener = new OnItemChosenListener() {
                @Override
                public void onItemChosen(Dialog dialog, int position) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                }
            };
        }
        // The adapter must hold the dialog before any row is clicked, because onItemClick passes
        // that stored dialog to the listener; it is the same Dialog that the buttons close.
        adapter.setDialog(dialog);
        adapter.setItemChosenListener(listener);

        return listView;
    }

    /**
     * 定制自定义展示的View.
     *
     * @return View
     */
    private static View createCustomView(LayoutInflater inflater,DialogBuilder builder)
    {
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_view, null);
        View view = dialogLayout;
        TextView messageTextView = (TextView)dialogLayout.findViewById(R.id.dialog_message);
        messageTextView.setGravity(builder.gravity);
        // The message is parsed as HTML, so markup such as <b> is rendered and plain text
        // containing '<' or '&' must be escaped; a null message shows as empty text.
        messageTextView.setText(Html.fromHtml(builder.message == null ? "" : builder.message));
        return view;
    }

    /**
     * 弹出对话框.
     *
     * @param context Context
     * @param builder Builder
     * @return Dialog
     */
    public static Dialog buildDialog(Context context, DialogBuilder builder)
    {
        // Callers of show() must handle null, because nothing is built or shown here.
        if ((context == null) || (builder == null))
        {
            return null;
        }
        Dialog dialog;
        // The application context ties the dialog to no Activity window, which is why the overlay
        // case also changes the window type further down.
        if (builder.systemOverlay) {
            dialog = new Dialog(context.getApplicationContext());
        }else{
            dialog = new Dialog(context);
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its own root layout params are dropped; the
        // explicit MATCH_PARENT by WRAP_CONTENT params are set to replace them.
        View view = inflater.inflate(R.layout.common_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ButtonClickListener clickListener = new ButtonClickListener(dialog, builder.buttonListener);
        clickListener.dismissOnClick = builder.dismissOnClick;

        //标题
        if(builder.title != null) {
            // The title view is made visible only here; without a title, its visibility is
            // whatever common_dialog declares.
            TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
            titleTextView.setSingleLine(builder.titleSingleLine);
            View imageLine = view.findViewById(R.id.image_line);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(builder.title);
        }
        View imgBtnDivider = view.findViewById(R.id.img_btn_divider);
        // The divider between the buttons appears only when both buttons have text.
        if(builder.leftButtonText != null && builder.rightButtonText != null) {
            imgBtnDivider.setVisibility(View.VISIBLE);
        }else{
            imgBtnDivider.setVisibility(View.GONE);
        }
        TextView leftButtonTextView=(TextView)view.findViewById(R.id.btn_left);
        //左边按钮
        if(builder.leftButtonText != null) {
            leftButtonTextView.setTag(builder.leftButtonTag);
            leftButtonTextView.setText(builder.leftButtonText);
            leftButtonTextView.setOnClickListener(clickListener);
            leftButtonTextView.setVisibility(View.VISIBLE);
        }else{
            leftButtonTextView.setVisibility(View.GONE);
        }

        //右边按钮
        TextView rightButtonTextView=(TextView)view.findViewById(R.id.btn_right);
        if(builder.rightButtonText != null) {
            rightButtonTextView.setTag(builder.rightButtonTag);
            rightButtonTextView.setText(builder.rightButtonText);
            rightButtonTextView.setOnClickListener(clickListener);
            rightButtonTextView.setVisibility(View.VISIBLE);
        }else{
            rightButtonTextView.setVisibility(View.GONE);
        }

        // With no button at all, the line above the button row is hidden too, using GONE so it
        // takes no space.
        if (builder.leftButtonText == null && builder.rightButtonText == null){
            View line = view.findViewById(R.id.img_btn_line);
            line.setVisibility(View.GONE);
        }

        // When only one button has text, that button gets the dialog_white_btn_bg background in
        // place of the layout default; this applies to both the left-only and the right-only case.
        if (builder.leftButtonText!=null&&builder.rightButtonText==null){
            leftButtonTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_white_btn_bg));
        }

        if (builder.leftButtonText==null&&builder.rightButtonText != null){
            rightButtonTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_white_btn_bg));
        }

        // 内容
        View contentView = builder.customView;

        // Content precedence is custom view, then list, then message. Setting a custom view
        // therefore hides both the items and the message, and a non-empty list hides the message.
        if (contentView == null)
        {// 如果没有自定义的展示View，则整个Dialog按照标准风格出现（带Title直接展示内容）
            // 如果指定了列表数据，则展现为列表Dialog
            if ((builder.items != null) && (builder.items.size() > 0))
            {
                contentView = createListView(context, dialog, builder);
            } else
            { // 其他一律以自定义的View展示
                contentView = createCustomView(inflater, builder);
            }
        }
        
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        LinearLayout contentPanel = (LinearLayout)view.findViewById(R.id.linear_dialog_panel);
        // A custom view that already has a parent makes addView throw IllegalStateException, so
        // the same custom view cannot be shown by two dialogs built from one builder.
        contentPanel.addView(contentView);
        dialog.setContentView(view);
       //对话框在手机屏幕中的大小
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width starts from the shorter screen side, so it is the same in portrait and
        // landscape. Example: 1440×2560 at density 3.5 gives 1440, which the 8/9 factor turns into
        // 1280; that is over the 1120 px cap, so the width is 1120.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int scrWidth = dm.widthPixels;
        int scHeight = dm.heightPixels;
        int width = scrWidth;
        if(width > scHeight)
            width = scHeight;
        int maxWidth = (int)(MAX_WIDTH_DP * dm.density);
        // The multiplication runs before the integer division, so 1080 becomes 8640 and then
        // exactly 960, without losing precision to an early divide.
        width = width * 8 / 9;
        if(width >= maxWidth)
            width = maxWidth;
        // Only the width is fixed; the height wraps the content. requestLayout makes the decor
        // view apply the new size.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getDecorView().requestLayout();

        //回调监听器设定
        dialog.setOnCancelListener(builder.cancelListener);
        dialog.setOnDismissListener(builder.dismissListener);
        dialog.setOnKeyListener(builder.keyListener);
        dialog.setOnShowListener(builder.showListener);
        dialog.setCancelable(builder.cancelable);
        // This window type needs the SYSTEM_ALERT_WINDOW permission; the setting is only reached
        // when systemOverlay was requested.
        if(builder.systemOverlay)
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // A non-Activity context is always shown. A finishing Activity gets the configured dialog
        // back without it being added to the window.
        if (!(context instanceof Activity) || !((Activity)context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Call this only on a dialog whose content is common_dialog; otherwise the lookups return null
     * and the method throws. The title line copies the title's visibility. The button line uses
     * INVISIBLE rather than GONE, so it keeps its space when no button shows, unlike in
     * buildDialog.
     */
    public static void updateDividerVisibility(Dialog dialog){
        View imageLine = (TextView)dialog.findViewById(R.id.dialog_title);
        View titleImgLine = dialog.findViewById(R.id.image_line);
        titleImgLine.setVisibility(imageLine.getVisibility());

        View rightButtonTextView = (TextView)dialog.findViewById(R.id.btn_right);
        View leftButtonTextView = (TextView)dialog.findViewById(R.id.btn_left);
        boolean isVisible = (rightButtonTextView.getVisibility()== View.VISIBLE)
                ||((leftButtonTextView.getVisibility()== View.VISIBLE));
        View btnImgLine = dialog.findViewById(R.id.img_btn_line);
        btnImgLine.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    }
}
