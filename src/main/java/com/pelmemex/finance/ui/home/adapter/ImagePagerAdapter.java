/*
 * Supplies an auto-scrolling banner pager with one image per ImageInfo. swapData stores the list
 * and caches its size. getCount reports either that size or Integer.MAX_VALUE when looping.
 * getView folds the requested position back into the list before loading the image. Views are
 * recycled through a ViewHolder kept in each view's tag, and every displayed image gets a click
 * listener that opens its link in WebActivity. Until swapData is given a list, the count is zero
 * and no image is bound.
 */
package com.pelmemex.finance.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.ImageInfo;
import com.pelmemex.finance.ui.base.WebActivity;
import com.pelmemex.finance.widgets.ADScrollPager.ADScrollPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ImagePagerAdapter extends ADScrollPagerAdapter {

    private static final String TAG = ImagePagerAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<ImageInfo> mInfos;
    private int mSize;
    /**
     * Defaults to looping, so getCount and getPosition both take their looping branch unless
     * setInfiniteLoop(false) is called.
     */
    private boolean mIsInfiniteLoop = true;
    private final LayoutInflater mInflater;
    private DisplayImageOptions mOptions;

    public ImagePagerAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One placeholder drawable is shown while loading, for an empty URI and on failure, and
        // loaded images are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_default).showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Maps a pager position to a list index. When looping with 3 items, position 7 gives 7 % 3 =
     * 1. Without looping, the position is used as is, and with no list it returns 0.
     */
    private int getPosition(int position) {
        return mInfos == null ? 0 : mIsInfiniteLoop ? position % mSize : position;
    }

    /**
     * mSize is cached here because getPosition divides by it; notifyDataSetChanged makes the pager
     * read getCount again.
     */
    public void swapData(ArrayList<ImageInfo> datas) {
        mInfos = datas;
        mSize = mInfos == null ? 0 : mInfos.size();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mInfos != null) {
            ImageInfo info = mInfos.get(getPosition(position));
            // A null entry binds nothing, so a recycled view keeps the image and listener it was
            // last given.
            if (info != null) {
                ImageLoader.getInstance().displayImage(info.imgPath, holder.imageView, mOptions);
                holder.imageView.setOnClickListener(new ImageClickListener(info.url));
            }
        }
        return convertView;
    }


    @Override
    public int getCount() {
        // With looping on, the count is effectively endless and getPosition wraps each position
        // back into the list.
        return mInfos == null ? 0 : mIsInfiniteLoop ? Integer.MAX_VALUE : mInfos.size();
    }


    static class ViewHolder {
        @InjectView(R.id.image)
        ImageView imageView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Carries the link for one image. A null or empty link makes the click do nothing; otherwise
     * an analytics event is logged and WebActivity opens the link with a null title.
     */
    class ImageClickListener implements View.OnClickListener {

        private String href;

        public ImageClickListener(String href) {
            this.href = href;
        }

        @Override
        public void onClick(View arg0) {
            if (!TextUtils.isEmpty(href)) {
                MobclickAgent.onEvent(mContext, "L01");
                WebActivity.startMe(mContext, null, href);
            }
        }
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return mIsInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after construction; getCount and getPosition
        // read the flag on every call.
        this.mIsInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
