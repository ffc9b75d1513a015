/*
 * Binds the fragment's layout to its fields and click handlers, in the form of a ButterKnife
 * injector. inject looks up each view id in source through the Finder. It stores the cast view in
 * the matching package-visible field of the target, where there is one, and attaches a
 * DebouncingOnClickListener that forwards the click to the target's handler. reset only nulls
 * those fields. inject has to run on an inflated layout before the fragment touches any bound
 * field.
 */
package com.pelmemex.finance.ui.more;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.iconText.DualIconTxtView;

/**
 * Implements ButterKnife.Injector for MorePageFragment or a subclass, so the fields and handlers
 * it reaches must stay non-private in the fragment.
 */
public class MorePageFragment$$ViewInjector<T extends MorePageFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails if an id is missing from source, and the quoted string names the field
   * or method for that error. The one local view is reused for every lookup, so each listener must
   * be attached right after its own lookup.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dual_icon_text_help, "field 'mVItemHelp' and method 'onClickHelp'");
    target.mVItemHelp = finder.castView(view, R.id.dual_icon_text_help, "field 'mVItemHelp'");
    // The debouncing wrapper filters repeated clicks before they reach the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickHelp(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item_setting, "field 'mItemSettting' and method 'onClickSetting'");
    target.mItemSettting = finder.castView(view, R.id.item_setting, "field 'mItemSettting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickSetting(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_tip, "field 'mItemLoginTip' and method 'onClickRegist'");
    target.mItemLoginTip = finder.castView(view, R.id.tv_login_tip, "field 'mItemLoginTip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickRegist(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.more_btn_login, "field 'mLoginBtn' and method 'onClickLogin'");
    target.mLoginBtn = finder.castView(view, R.id.more_btn_login, "field 'mLoginBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickLogin(clickedView);
      }
    });
    // The header image is bound to a field only; no click handler is attached to it.
    view = finder.findRequiredView(source, R.id.ic_user_header, "field 'mHeaderView'");
    target.mHeaderView = finder.castView(view, R.id.ic_user_header, "field 'mHeaderView'");
    view = finder.findRequiredView(source, R.id.item_realname, "field 'mItemRealname' and method 'onClickRealname'");
    target.mItemRealname = finder.castView(view, R.id.item_realname, "field 'mItemRealname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickRealname(clickedView);
      }
    });
    // The bank item calls the same handler as the real-name item, and onClickRealname tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.item_bank, "field 'mItemBank' and method 'onClickRealname'");
    target.mItemBank = finder.castView(view, R.id.item_bank, "field 'mItemBank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickRealname(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item_pass, "field 'mItemPass' and method 'onClickPass'");
    target.mItemPass = finder.castView(view, R.id.item_pass, "field 'mItemPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickPass(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvWoFriendCount, "field 'mWoFriendCount'");
    target.mWoFriendCount = finder.castView(view, R.id.tvWoFriendCount, "field 'mWoFriendCount'");
    view = finder.findRequiredView(source, R.id.tvFriendCount, "field 'mFriendCount'");
    target.mFriendCount = finder.castView(view, R.id.tvFriendCount, "field 'mFriendCount'");
    // From here on the views get only a click listener; the fragment keeps no field for them.
    view = finder.findRequiredView(source, R.id.item_call_friend, "method 'onClickCallFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickCallFriend(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item_call_friend_detail, "method 'onClickCallFriendDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickCallFriendDetail(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item_notice, "method 'onClickNotice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickNotice(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item_report, "method 'onClickReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickReport(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.dual_icon_text_about, "method 'onClickAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickAbout(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.dual_icon_text_refresh, "method 'onClickRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickRefresh(clickedView);
      }
    });
  }

  /**
   * Clears exactly the ten fields set in inject. The click listeners stay on the views and still
   * point at the target.
   */
  @Override public void reset(T target) {
    target.mVItemHelp = null;
    target.mItemSettting = null;
    target.mItemLoginTip = null;
    target.mLoginBtn = null;
    target.mHeaderView = null;
    target.mItemRealname = null;
    target.mItemBank = null;
    target.mItemPass = null;
    target.mWoFriendCount = null;
    target.mFriendCount = null;
  }
}
