/*
 * Holds a single shared page callback and calls its showPage from doAction. doAction does nothing
 * until setIPageProject has stored a non-null callback.
 */
package com.pelmemex.finance.ui.finance.action;

public class IAction {
    public IPageProjectAction iPageProjectAction;
    private static IAction iAction;

    private IAction() {
    }

    public synchronized static IAction getInstance() {
        if (iAction == null) {
            iAction = new IAction();
        }
        return iAction;
    }

    public void setIPageProject(IPageProjectAction project) {
        iPageProjectAction = project;
    }


    public void doAction() {
        if (iPageProjectAction != null) {
            iPageProjectAction.showPage();
        }
    }

    public interface IPageProjectAction {
        public void showPage();
    }
}
