/*
 * Icon row whose right side holds a SwitchButton: it swaps in view_base_icon_txt2 as content,
 * inflates view_checkbox_icon_txt into rightContainer, stacks that container vertically at the
 * right, and finds the switch after the base has read attributes.
 */
package com.pelmemex.finance.widgets.iconText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelmemex.finance.R;

public class SwitchIconTxtView extends BaseIconTxtView{

    SwitchButton switchButton;

    public SwitchIconTxtView(Context context) {
        super(context);
    }

    public SwitchIconTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInitLayout() {
        super.onInitLayout();
        rightContainer.setOrientation(LinearLayout.VERTICAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.view_base_icon_txt2;
    }

    @Override
    protected int getRightViewResId() {
        return R.layout.view_checkbox_icon_txt;
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        // Looked up once; getSwitchButton returns this reference, which is null if no inflated
        // layout has cbitCheckBox.
        switchButton = (SwitchButton) findViewById(R.id.cbitCheckBox);
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }
}
