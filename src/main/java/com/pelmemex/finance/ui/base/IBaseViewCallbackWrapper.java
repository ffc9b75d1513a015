/*
 * Marks a callback type that is an IBaseViewCallback and adds nothing; createEmptyView is only
 * redeclared.
 */
package com.pelmemex.finance.ui.base;

import android.view.View;
import android.view.ViewGroup;

public interface IBaseViewCallbackWrapper extends IBaseViewCallback  {

    @Override
    View createEmptyView(ViewGroup parent);
 
}
