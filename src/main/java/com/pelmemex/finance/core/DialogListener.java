/*
 * Callback pair around showing a dialog. The listener receives a mutable options object before the
 * dialog shows and an options object afterwards. The setters return the same object, so calls can
 * be chained.
 */
package com.pelmemex.finance.core;

public interface DialogListener {

    public void onBeforeShow(DialogOptions options);

    public void onAfterShow(DialogOptions result);

    public static class DialogOptions {
        public boolean cancelable;
        public boolean canceledOnTouchOutside;

        public DialogOptions() {
        }

        public DialogOptions setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogOptions setCanceledOnTouchOutside(
                boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }
}
