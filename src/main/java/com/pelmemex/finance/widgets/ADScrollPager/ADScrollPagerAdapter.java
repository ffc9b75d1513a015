/*
 * Recycles page views for a ViewPager. destroyItem parks each removed view in a queue, and
 * instantiateItem hands the oldest parked view to the subclass's getView as convertView. A
 * subclass must therefore reset everything it shows on a reused view. Each page object is the view
 * itself, and every page reports POSITION_NONE.
 */
package com.pelmemex.finance.widgets.ADScrollPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 广告栏的PagerAdapter：子类像ListAdapter一样实现getView，移出的页面View会被回收复用。
 */
public abstract class ADScrollPagerAdapter extends PagerAdapter {

    /**
     * FIFO queue with no bound; poll returns null when it is empty, and that null reaches getView
     * as convertView.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    /**
     * convertView为回收的View，可能为null。
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, recycledViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 数据变化后所有页面重新生成，默认图才会被新数据替换。
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
