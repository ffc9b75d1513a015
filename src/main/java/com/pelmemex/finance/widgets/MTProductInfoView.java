/*
 * Shows a table of up to 8 rows by 3 text columns, with an optional title and right title,
 * configured from XML attributes. readAttributes builds one ProductInfoRow per row ViewStub and
 * inflates only rows given text in XML; the rest wait for inflateRow, and getCellView returns null
 * for them. It uses the injected dividers and the stubs from view_produce_info, so it relies on
 * onInitLayout having run first. Width ratios given in XML are turned into pixel widths once, on
 * the first changed layout.
 */
package com.pelmemex.finance.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.pelmemex.finance.R;
import com.pelmemex.finance.widgets.iconText.BaseLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MTProductInfoView extends BaseLinearLayout {
	
	private static final int MAX_ROWS = 8;
	private static final int MAX_COLUMNS = 3;
	
	private TextView titleView;
	private TextView rightTitleView;
	@InjectView(R.id.piDividerTop)
	protected View mDividerTopV;
	@InjectView(R.id.piDividerMid)
	protected View mDividerMidV;
	@InjectView(R.id.piDividerBottom)
	protected View mDividerBottomV;
	@InjectView(R.id.tablelayout)
	protected TableLayout mTableLayout;
	private LinearLayout container;
	private View innerView2;
	private ArrayList<ProductInfoRow> rows;
	private int[] columnWidthRates;
	private boolean[] columnRightAligned;

	public MTProductInfoView(Context context) {
		super(context);
	}

	public MTProductInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onInitLayout() {
		inflateContent(R.layout.view_produce_info);
		
		ButterKnife.inject(this);
		setInnerView(this);
	}


	/**
	 * Needs a measured table, which is why onLayout calls it. With an inner width of 300 and rates
	 * {1,2,3}, total 6 gives 50 px per unit and widths 50, 100 and 150; the int cast truncates, so
	 * {1,1,1} over 100 px gives 33 each.
	 */
	public void setTableColunmWidthRate(int[] widthRates){
		columnWidthRates = widthRates;
		
		float totalRates = 0;
		for (int i : widthRates) {
			totalRates += i;
		}

		float totalWidth = mTableLayout.getWidth() - mTableLayout.getPaddingLeft() - mTableLayout.getPaddingRight();
		float rate = totalWidth / totalRates;
		
		int[] columnWidth = new int[widthRates.length];
		
		for (int i = 0; i < columnWidth.length; i++) {
			columnWidth[i] = (int)(widthRates[i] * rate);
		}
		
		setTableColunmWidth(columnWidth); 
	}
	
	/**
	 * Only inflated rows are sized, since an uninflated row's null rowView fails the instanceof
	 * test; cells beyond the array keep their params. The relayout is posted because this runs
	 * from onLayout, and it takes effect after the current layout pass.
	 */
	public void setTableColunmWidth(int[] columnWidth){

		for(ProductInfoRow rows : rows){
			if(rows.rowView instanceof TableRow){
				TableRow tableRow = (TableRow) rows.rowView;
				for (int i = 0; i < tableRow.getChildCount() && i < columnWidth.length; i++) {
					View view = tableRow.getChildAt(i);
					view.getLayoutParams().width = columnWidth[i];
					view.requestLayout();
				}
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}
	
	public void setStretchAllColumns(boolean stretchAllColumns){

		mTableLayout.setStretchAllColumns(stretchAllColumns);
	}
	
	/**
	 * Row index must be below both MAX_ROWS and the number of rows built; an uninflated row also
	 * yields null, so call inflateRow first.
	 */
	public TextView getCellView(int row, int column){
		if(row < 0 || row >= MAX_ROWS || row >= rows.size()){
			return null;
		}
		if(column < 0 || column >= MAX_COLUMNS){
			return null;
		}
		return rows.get(row).getTextView(column);
	}
	
	public TextView getTitleView(){
		return titleView;
	}
	
	/**
	 * Has a side effect of making the right title visible; rightTitleView is only looked up by
	 * ensureViews, so that must have run.
	 */
	public TextView getRTitleView(){
		rightTitleView.setVisibility(View.VISIBLE);
		return rightTitleView;
	}
	
	public void inflateRow(int rowIndex){
		if(rowIndex < 0 || rowIndex >= MAX_ROWS || rowIndex >= rows.size()){
			return;
		}
		rows.get(rowIndex).inflate(this);
	}
	
	public void setRowHidden(int rowIndex, boolean hide){
		if(rowIndex < 0 || rowIndex >= MAX_ROWS || rowIndex >= rows.size()){
			return;
		}
		rows.get(rowIndex).setHidden(hide);
	}
	
	/**
	 * Empties the texts of inflated rows only; rows stay visible and uninflated rows are
	 * untouched.
	 */
	public void clearRows(){
		if(rows == null){
			return;
		}
		for(ProductInfoRow row : rows){
			row.clearTexts();
		}
	}
	
	/**
	 * Does nothing until ensureViews has found the container; any previous inner view is removed
	 * first, so at most one is attached.
	 */
	public void setInnerView2(View innerView2){
		if(container == null){
			return;
		}
		removeInnerView();
		this.innerView2 = innerView2;
		container.addView(this.innerView2);
	}
	
	public void removeInnerView(){
		if(container == null){
			return;
		}
		if(innerView2 != null){
			container.removeView(innerView2);
			innerView2 = null;
		}
	}
	
	/**
	 * Making the title ViewStub visible inflates it and takes it out of the hierarchy, so a second
	 * lookup would return null. The titleView check limits this to one run.
	 */
	public void ensureViews(){
		if(titleView == null){
			findViewById(R.id.piTitleVs).setVisibility(VISIBLE);
			titleView = (TextView) findViewById(R.id.piTitleTv);
			rightTitleView = (TextView) findViewById(R.id.piRTitleTv);
			container = (LinearLayout) findViewById(R.id.piContainerLl);
		}
	}
	
	@Override
	protected void readAttributes(AttributeSet attrs) {
		super.readAttributes(attrs);

		// Created even without attrs, so the bounds checks on rows.size() always have a list to
		// test.
		rows = new ArrayList<ProductInfoRow>();
		
		if(attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTProductInfoView);
			CharSequence title = a.getText(0);
			if(title != null){
				ensureViews();
				applyTextStyle(titleView, a, title, 1, 2, false);
				CharSequence rightText = a.getText(3);
				if (rightText != null){
					applyTextStyle(rightTitleView, a, rightText, 4, 5, false);
					// An explicitly empty right title is hidden, while a missing one is left as
					// the layout defines it.
					if(rightText.equals("")){
						rightTitleView.setVisibility(GONE);
					}
				}
			}
			// Dividers show only when their attribute is true; otherwise they become INVISIBLE and
			// still take up space.
			applyVisibility(mDividerMidV, a, 9);
			applyVisibility(mDividerTopV, a, 8);
			applyVisibility(mDividerBottomV, a, 10);
			
			setStretchAllColumns(a.getBoolean(7, true));
			
			// comma separated column width rates
			String widthRates = a.getString(6);
			if(widthRates != null){
				String[] rateArray = widthRates.split(",");
				columnWidthRates = new int[rateArray.length];
				for (int i = 0; i < columnWidthRates.length; i++) {
					// "1,2,1" becomes {1,2,1}; a blank or non-numeric entry, including one with
					// spaces, throws NumberFormatException.
					columnWidthRates[i] = Integer.parseInt(rateArray[i]);
				}
			}
			
			
			// Must be filled before the rows are built, because the ProductInfoRow constructor
			// reads it for each styled column.
			columnRightAligned = new boolean[MAX_COLUMNS];
			for(int i = 0 ; i < columnRightAligned.length ; i++ ){
				columnRightAligned[i] = a.getBoolean(19+i, false);
			}
			
			// stub id, row id, first text / text size / text color attribute index
			final int[][] ROWS_STYLE_ID = { 
					{R.id.piRowVs0, R.id.piRowTr0,	22,	25, 	28},
					{R.id.piRowVs1, R.id.piRowTr1,	31,	34, 	37},
					{R.id.piRowVs2, R.id.piRowTr2,	40,	43, 	46},
					{R.id.piRowVs3, R.id.piRowTr3,	49,	52, 	55},
					{R.id.piRowVs4, R.id.piRowTr4,	58,	61, 	64},
					{R.id.piRowVs5, R.id.piRowTr5,	67,	70, 	73},
					{R.id.piRowVs6, R.id.piRowTr6,	76,	79, 	82},
					{R.id.piRowVs7, R.id.piRowTr7,	85,	88, 	91},};
			
			// Each entry holds the stub id, the row id and the first text, size and colour
			// attribute indices; a row's three columns use three consecutive indices from each
			// base.
			for(int i = 0; i< ROWS_STYLE_ID.length;i++){
				ProductInfoRow productRow = new ProductInfoRow(this, a, ROWS_STYLE_ID[i], i);
				rows.add(productRow);
			}
			a.recycle();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after super so the table already has its width, and layoutDone limits it to one
		// call per view.
		if(changed && !layoutDone && columnWidthRates != null){
			layoutDone = true;
			setTableColunmWidthRate(columnWidthRates);
		}
	}
	
	private boolean layoutDone = false;
	
	@Override
	protected void initData() {

	}

	@Override
	protected void afterInit() {

	}
	
	/**
	 * A null text clears the cell; -1 marks an unset size, and the colour is only applied when the
	 * attribute exists. Right alignment replaces the whole gravity with RIGHT.
	 */
	private static void applyTextStyle(TextView textView,TypedArray a,CharSequence text,int textSizeAttrId,int textColorAttrId,boolean rightAlign){
		if(text == null){
			textView.setText("");
		}else{
			textView.setText(text);
		}
		int textSize = a.getDimensionPixelSize(textSizeAttrId, -1);
		if(textSize != -1){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		ColorStateList textColor = a.getColorStateList(textColorAttrId);
		if(textColor != null){
			textView.setTextColor(textColor);
		}
		if(rightAlign){
			textView.setGravity(Gravity.RIGHT);
		}
	}

	private void applyVisibility(View view,TypedArray a,int visibleAttrId){
		boolean visible = a.getBoolean(visibleAttrId, false);
		view.setVisibility(visible ? VISIBLE : INVISIBLE);
	}


	public View getDividerBottomView() {
		return mDividerBottomV;
	}

	public View getDividerTopView() {
		return mDividerTopV;
	}

	public View getDividerMidView() {
		return mDividerMidV;
	}

	/**
	 * Inner, non-static class because styling reads the enclosing view's columnRightAligned.
	 * inflate makes mTextViews usable, and until then getTextView returns null.
	 */
	class ProductInfoRow{

		View rowView;
		boolean inflated = false;
		int rowIndex;
		int topMargin;
		int[] rowIds;
		@InjectViews({R.id.piText1, R.id.piText2, R.id.piText3})
		protected List<TextView> mTextViews;
		
		public ProductInfoRow(ViewGroup parent,TypedArray a,int[] ids,int rowIndex){
			this.rowIds = ids;
			this.rowIndex = rowIndex;
			CharSequence[] rowTexts = new CharSequence[MAX_COLUMNS];
			boolean hasTextInserted = false;

			for(int i = 0; i < rowTexts.length; i++){
				rowTexts[i] = a.getText(rowIds[2] + i);
				if(rowTexts[i] != null){
					hasTextInserted = true;
				}
			}

			// -1 means no margin attribute for this row, and inflate then leaves the layout's
			// margin as it is.
			topMargin = a.getDimensionPixelSize(11 + rowIndex, -1);
			if(hasTextInserted){// row contains custom text
				inflate(parent);
				for(int i = 0; i < rowTexts.length; i++){
					// Columns without XML text are set to "" but still get their size, colour and
					// alignment.
					applyTextStyle(mTextViews.get(i), a, rowTexts[i], rowIds[3] + i, rowIds[4] + i, columnRightAligned[i]);
				}
			}
		}

		protected TextView getTextView(int columnIndex){
			if(inflated && mTextViews!=null && columnIndex >= 0 && columnIndex < mTextViews.size()){
				return mTextViews.get(columnIndex);
			}
			return null;
		}
		
		/**
		 * Idempotent through inflated: the stub is looked up by rowIds[0] and, once visible, the
		 * TableRow by rowIds[1]. The TableRow's layout params are treated as
		 * TableLayout.LayoutParams when the margin is set.
		 */
		protected View inflate(View parent){
			if (inflated) {
				return rowView;
			}
			ViewStub rowVs = (ViewStub) parent.findViewById(rowIds[0]);
			rowVs.setVisibility(View.VISIBLE);
			rowView = parent.findViewById(rowIds[1]);
			ButterKnife.inject(this, rowView);

			inflated = true;
			if(topMargin != -1){
				((TableLayout.LayoutParams)rowView.getLayoutParams()).topMargin = topMargin;
			}
			return rowView;
		}
		
		/**
		 * Has no effect on an uninflated row, and a later inflate shows the row regardless.
		 */
		protected void setHidden(boolean hidden){
			if(rowView != null){
				rowView.setVisibility(hidden ? View.GONE : View.VISIBLE);
			}
		}

		protected void clearTexts(){
			if(mTextViews != null){
				for(TextView textView : mTextViews){
					textView.setText("");
				}
			}
		}
	}

}
