/*
 * Binds CurrentPageFragment's views and click handlers from a layout. inject looks up each
 * required view by id in source, casts it into the matching field of the target, and attaches
 * debouncing listeners that forward clicks to the target's handler methods. reset nulls the seven
 * stored view fields, so inject must run before those fields are read. Four clickable views are
 * bound only as listeners and never stored, so reset does not touch them.
 */
package com.pelmemex.finance.ui.finance.current;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmemex.finance.R;

public class CurrentPageFragment$$ViewInjector<T extends CurrentPageFragment> implements ButterKnife.Injector<T> {
	/**
	 * Each lookup passes a description naming the field or method, which ButterKnife puts in the
	 * exception it throws when a required id is missing from source.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.mItemRateTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_item_rate, "field 'mItemRateTitle'"), R.id.tv_item_rate, "field 'mItemRateTitle'");
		target.mItemInterstType = finder.castView((View) finder.findRequiredView(source, R.id.item_interst_type, "field 'mItemInterstType'"), R.id.item_interst_type, "field 'mItemInterstType'");
		target.mItemRemainAmount = finder.castView((View) finder.findRequiredView(source, R.id.item_remain_amount, "field 'mItemRemainAmount'"), R.id.item_remain_amount, "field 'mItemRemainAmount'");
		View view;
		// One view feeds both the mItemJoin field and the onclickJoinCurrent handler, so it is
		// looked up once and reused for the cast and the listener.
		view = (View) finder.findRequiredView(source, R.id.current_join, "field 'mItemJoin' and method 'onclickJoinCurrent'");
		target.mItemJoin = finder.castView(view, R.id.current_join, "field 'mItemJoin'");
		// DebouncingOnClickListener drops clicks that arrive before the main thread's next pass,
		// so a fast double tap triggers the handler only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclickJoinCurrent();
			}
		});
		target.mItemCurrentTime = finder.castView((View) finder.findRequiredView(source, R.id.item_investtime, "field 'mItemCurrentTime'"), R.id.item_investtime, "field 'mItemCurrentTime'");
		target.mItemStartTime = finder.castView((View) finder.findRequiredView(source, R.id.item_starttime, "field 'mItemStartTime'"), R.id.item_starttime, "field 'mItemStartTime'");
		target.mItemEndTime = finder.castView((View) finder.findRequiredView(source, R.id.item_endtime, "field 'mItemEndTime'"), R.id.item_endtime, "field 'mItemEndTime'");
		// Views bound only to a method stay in the local variable and are not stored on the
		// target.
		view = (View) finder.findRequiredView(source, R.id.item_record, "method 'onclickRecord'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclickRecord();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.item_information, "method 'onclickInformation'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclickInformation();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.item_question, "method 'onclickQuest'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclickQuest();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.item_agreement, "method 'onclickAgreement'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclickAgreement();
			}
		});
	}

	/**
	 * Only the stored fields are cleared; listeners already set on the views stay attached.
	 */
	@Override public void reset(T target) {
		target.mItemRateTitle = null;
		target.mItemInterstType = null;
		target.mItemRemainAmount = null;
		target.mItemJoin = null;
		target.mItemCurrentTime = null;
		target.mItemStartTime = null;
		target.mItemEndTime = null;
	}
}
