/*
 * Binds the three views of a bank list row to its holder. inject asks the finder for each id in
 * the source, requiring the view and casting it to the field's type. reset sets the same three
 * fields back to null, so the holder stops referring to those views.
 */
package com.pelmemex.finance.ui.user.auth.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmemex.finance.R;

public class BankListAdapter$ViewHolder$$ViewInjector<T extends BankListAdapter.ViewHolder>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// The string names the field, so a missing view or a wrong view type can be traced back to
		// it.
		target.mBankName = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_bank_name,
				"field 'mBankName'"), R.id.tv_bank_name, "field 'mBankName'");
		target.mBankLimit = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_bank_limit,
				"field 'mBankLimit'"), R.id.tv_bank_limit, "field 'mBankLimit'");
		target.mBankIcon = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_bank_icon,
				"field 'mBankIcon'"), R.id.iv_bank_icon, "field 'mBankIcon'");
	}

	@Override
	public void reset(T target) {
		target.mBankName = null;
		target.mBankLimit = null;
		target.mBankIcon = null;
	}
}
