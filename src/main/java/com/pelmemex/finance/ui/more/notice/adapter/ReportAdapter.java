/*
 * Backs a list of research reports. Each row shows an HTML-rendered title, the report source
 * followed by a formatted publish time, and a thumbnail loaded through Universal Image Loader.
 * Title and time turn grey when the report id is in the shared read set. Unlike NoticeAdapter, the
 * list is not given at construction: setDataList stores the caller's list by reference, and
 * addMore(list) then grows it. The read set is shared with the caller the same way and is extended
 * by addMore(String).
 */
package com.pelmemex.finance.ui.more.notice.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ReportResponse;
import com.pelmemex.finance.utils.base.TextFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Set;

/**
 * 研报列表adapter
 *
 */
public class ReportAdapter extends BaseAdapter {
    private static final String TAG = ReportAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    /**
     * One options object serves every row. The same default icon shows while loading, for an empty
     * path and on failure, and loaded images are cached both in memory and on disk.
     */
    private DisplayImageOptions mOptions;
    private List<ReportResponse.Report> mTotalReports;
    Set<String> mHasReaded;
    private Context mContext;
    private static final int NEWSTITLE_MIN_LINE = 2;

    /**
     * hasReaded must be non-null because getView queries it. The report list stays null until
     * setDataList runs, so the adapter reports no rows before then.
     */
    public ReportAdapter(Context context, Set<String> hasReaded) {
        mHasReaded = hasReaded;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_report_default)
                .showImageForEmptyUri(R.drawable.icon_report_default)
                .showImageOnFail(R.drawable.icon_report_default).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return mTotalReports == null ? 0 : mTotalReports.size();
    }

    @Override
    public Object getItem(int position) {
        return mTotalReports == null ? null : mTotalReports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View info_layout = null;
        if (mTotalReports == null) {
            return info_layout;
        }
        final ReportResponse.Report reports = mTotalReports.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_report, null);
            // 需要调用inject來執行view的賦值過程：
            holder = new ViewHolder(convertView);
            // inject完成後，這些view就和view holder裡的引用自動關聯了：
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read state is keyed on String.valueOf(reports.id). Both branches set colors so a
        // recycled row drops the previous report's read state.
        if (mHasReaded.contains(String.valueOf(reports.id))) {
            holder.mItemTime.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
            holder.mItemTitle.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
        } else {
            holder.mItemTime.setTextColor(mContext.getResources()
                    .getColor(R.color.app_text_normal));
            holder.mItemTitle.setTextColor(mContext.getResources().getColor(R.color.ui_B));
        }

        // The title is parsed as HTML, so tags become styling and entities are decoded, whereas
        // notice titles are shown as plain text.
        holder.mItemTitle.setText(Html.fromHtml(reports.title));
        // For example, source "X" yields "X " followed by the formatted time; a null source prints
        // as "null" through string concatenation.
        holder.mItemTime.setText(reports.source + " "
                + TextFormatUtils.DateUtils.formatTimestamp(reports.publishTime));
        // Called on every bind, recycled rows included, so the ImageView is pointed at this row's
        // path and shows the loading icon until the image arrives.
        ImageLoader.getInstance().displayImage(reports.imgPath, holder.mItemImage,
                mOptions);

        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.item_report)
        RelativeLayout mItemReport;
        @InjectView(R.id.item_title)
        TextView mItemTitle;
        @InjectView(R.id.item_time)
        TextView mItemTime;
        @InjectView(R.id.item_image)
        ImageView mItemImage;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    public List<ReportResponse.Report> getAllData() {
        return this.mTotalReports;
    }

    public void addMore(List<ReportResponse.Report> list) {
        // Requires setDataList to have stored a non-null list first.
        mTotalReports.addAll(list);
    }
    public void setDataList(List<ReportResponse.Report> list){
        // Replaces the list reference without copying it; the caller must notify the adapter for
        // the list to redraw.
        mTotalReports = list;
    }
    public void addMore(String readId) {
        mHasReaded.add(readId);
    }
}
