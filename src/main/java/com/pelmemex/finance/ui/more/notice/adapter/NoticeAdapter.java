/*
 * Feeds an AdapterView a list of notices, one row per notice showing its title and formatted
 * publish time. Title and time turn grey when the notice id is in the shared read-id set. The
 * adapter keeps the caller's list and set by reference, so addMore(list) and addMore(String)
 * change the caller's collections, and this class never calls notifyDataSetChanged itself. Rows
 * reuse convertView and the ViewHolder stored as its tag, whose fields ButterKnife fills.
 */
package com.pelmemex.finance.ui.more.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.NoticeResponse;
import com.pelmemex.finance.utils.base.TextFormatUtils;

import java.util.List;
import java.util.Set;

/**
 * 公告列表adapter
 *
 */
public class NoticeAdapter extends BaseAdapter {
    private static final String TAG = ReportAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    private List<NoticeResponse.Notice> mTotalNotice;
    /**
     * Ids are stored as text: getView checks String.valueOf(notice.id), so id 42 counts as read
     * only if "42" was added.
     */
    Set<String> mHasReaded;
    private Context mContext;

    /**
     * Neither collection is copied. A null list makes the adapter report zero rows, but hasReaded
     * must be non-null because getView calls contains on it.
     */
    public NoticeAdapter(Context context,
                         List<NoticeResponse.Notice> totalNotice, Set<String> hasReaded) {
        mHasReaded = hasReaded;
        this.mContext = context;
        this.mTotalNotice = totalNotice;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTotalNotice == null ? 0 : mTotalNotice.size();
    }

    @Override
    public Object getItem(int position) {
        return mTotalNotice == null ? null : mTotalNotice.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View info_layout = null;

        if (mTotalNotice == null) {
            return info_layout;
        }
        final NoticeResponse.Notice notice = mTotalNotice.get(position);
        ViewHolder holder = null;
        // Only a fresh row is inflated and gets a holder as its tag; a recycled row brings its
        // holder back through getTag, so every convertView passed in must have come from here.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_notice, null);
            // 需要调用inject來執行view的賦值過程：
            holder = new ViewHolder(convertView);
            // inject完成後，這些view就和view holder裡的引用自動關聯了：
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set both colors because a recycled row still carries the colors of the
        // notice it showed before.
        if (mHasReaded.contains(String.valueOf(notice.id))) {
            holder.mItemTime.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
            holder.mItemTitle.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
        } else {
            holder.mItemTime.setTextColor(mContext.getResources()
                    .getColor(R.color.app_text_normal));
            holder.mItemTitle.setTextColor(mContext.getResources().getColor(R.color.ui_B));
        }

        holder.mItemTitle.setText(notice.title);
        holder.mItemTime.setText(TextFormatUtils.DateUtils.formatTimestamp(notice.publishTime));
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.item_notice)
        RelativeLayout mItemNotice;
        @InjectView(R.id.item_time)
        TextView mItemTime;
        @InjectView(R.id.item_title)
        TextView mItemTitle;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    public List<NoticeResponse.Notice> getAllData() {
        return this.mTotalNotice;
    }

    public void addMore(List<NoticeResponse.Notice> list) {
        // Appends to the list given to the constructor, which must then be non-null; the rows only
        // change after the caller notifies the adapter.
        mTotalNotice.addAll(list);
    }
    public void addMore(String readId) {
        // Records readId in the shared read set, and that row turns grey the next time it is
        // bound.
        mHasReaded.add(readId);
    }
}
