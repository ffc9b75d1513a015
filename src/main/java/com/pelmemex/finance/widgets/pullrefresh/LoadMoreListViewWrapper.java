/*
 * Adds paged loading to a ListView by listening to its scrolls and managing a footer row. When the
 * last row shows and no load is running or failed, loadMore asks the listener whether more data
 * exists. If it does, loadMore shows the loading footer and calls onRefreshMoreListData. The
 * caller must end every load with refreshComplete or showLoadMoreFailed, because refreshing blocks
 * further loads. After a failure, loading waits for a tap on the footer.
 */
package com.pelmemex.finance.widgets.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 给ListView加上“加载更多”：最后一行露出且还能加载时回调onRefreshMoreListData，
 * 底部显示加载中；失败时显示点击重试。
 */
public class LoadMoreListViewWrapper implements AbsListView.OnScrollListener {

    private static final String TEXT_LOADING = "正在加载…";
    private static final String TEXT_FAILED = "加载失败，点击重试";

    public interface LoadMoreListener {
        void onRefreshMoreListData();

        boolean isCanLoadListMore();
    }

    private ListView listView;
    private LoadMoreListener loadMoreListener;
    /**
     * The footer stays in the list permanently; only footerContent changes visibility, so hiding
     * the footer needs no removeFooterView.
     */
    private FrameLayout footer;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    private boolean refreshing;
    private boolean failed;
    private boolean footerAdded;

    public LoadMoreListViewWrapper(ListView listView) {
        this.listView = listView;
        initFooter(listView.getContext());
        // PullListView自己占用了滚动监听，要通过setOnScrollerListener转发
        if (listView instanceof PullListView) {
            ((PullListView) listView).setOnScrollerListener(this);
        } else {
            listView.setOnScrollListener(this);
        }
    }

    private void initFooter(Context context) {
        // 12dp in pixels, for example 36px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer = new FrameLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        footerContent.addView(footerProgress);
        footerContent.addView(footerText);
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the last load failed. failed is cleared first so that
                // loadMore can set its own state.
                if (failed) {
                    failed = false;
                    loadMore();
                }
            }
        });
        footer.addView(footerContent);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * 先加上底部View再设置adapter。
     */
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            // Older ListView versions take footers only before an adapter is set. The flag stops a
            // second setAdapter call from adding the footer again. Passing false for isSelectable
            // keeps the footer from being selected as an item.
            listView.addFooterView(footer, null, false);
            footerAdded = true;
        }
        listView.setAdapter(adapter);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        failed = false;
        footerContent.setVisibility(View.GONE);
    }

    public void showLoadMoreFailed() {
        refreshing = false;
        failed = true;
        footerProgress.setVisibility(View.GONE);
        footerText.setText(TEXT_FAILED);
        footerContent.setVisibility(View.VISIBLE);
    }

    private void loadMore() {
        // With no more data the footer hides and refreshing stays false, so each later scroll to
        // the end asks the listener again.
        if (loadMoreListener == null || !loadMoreListener.isCanLoadListMore()) {
            footerContent.setVisibility(View.GONE);
            return;
        }
        refreshing = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(TEXT_LOADING);
        footerContent.setVisibility(View.VISIBLE);
        // State is set before the callback, so a listener that calls refreshComplete synchronously
        // leaves the footer hidden.
        loadMoreListener.onRefreshMoreListData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header and footer views are subtracted, so a list holding only the footer never starts a
        // load.
        int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        // 最后一行露出时加载下一页；失败后等用户点击重试
        if (!refreshing && !failed && rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }
}
