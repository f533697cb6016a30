/*
 * Serves a fixed list of prebuilt views to a ViewPager. instantiateItem attaches the view at a
 * position and returns that same view as the page key, and destroyItem detaches it again.
 * isViewFromObject then matches pages by identity. The views are reused rather than rebuilt, so
 * each must be detached before it is attached again.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over views built beforehand, one view per page in list order.
 */
public class ViewPagerAdapter extends PagerAdapter {
    protected Context context;
    private List<? extends View> views;

    public ViewPagerAdapter(Context context, List<? extends View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so reference equality is the
        // whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A View can have only one parent, and addView throws if it is still attached. This relies
        // on destroyItem having removed it first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list for the next time this page is created.
        container.removeView((View) object);
    }
}
