/*
 * Pages through a fixed list of ImageViews. instantiateItem adds the view for a position to the
 * pager and returns that same view as the page key, isViewFromObject compares by identity, and
 * destroyItem removes the view again.
 */
package com.calnetia.goodcarmall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MypageAdapter extends PagerAdapter {
    private List<ImageView> mViews = new ArrayList<>();
    public MypageAdapter(List<ImageView> views) {
        mViews = views;
    }
    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position instead of using the passed object; both are the same view,
        // because instantiateItem returned it.
        container.removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        container.addView(v);
        return v;
    }
}
