/*
 * Plain row holder for list dialogs: HTML text, caller payload, and whether the row can be chosen.
 */
package com.pelmemex.finance.widgets.dialog;

/**
 * 带选择性的列表Dialog的列表条目.
 */
public class DialogItem
{
    public String text;
    public Object data;
    public boolean enabled = true;
}
