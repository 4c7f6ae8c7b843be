/*
 * Image carousel built from a ViewPager and a row of indicator dots inside this layout. setPages
 * stores the data and the holder factory, refreshes the adapter, and jumps to the middle of a long
 * virtual page range so that swiping either way wraps around; adapter positions map back to data
 * indices by modulo. startTurning posts a task that advances one page and reposts itself until
 * stopTurning or detach removes it. A page change listener keeps the dots in step with the current
 * page.
 */
package com.calnetia.goodcarmall.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.widget.convenientbanner.holder.CBViewHolderCreator;
import com.calnetia.goodcarmall.widget.convenientbanner.holder.Holder;
import com.calnetia.goodcarmall.widget.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 无限循环翻页，可自动翻页，底部圆点指示器
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * 循环时每条数据重复的轮数，起始页放在中间
     */
    private static final int LOOP_ROUNDS = 300;

    private ViewPager viewPager;
    private LinearLayout loPageTurningPoint;
    /**
     * setPages replaces this list by reference; the adapter and the dots read it directly.
     */
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private BannerPagerAdapter pageAdapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Index 0 is the selected dot image and index 1 the unselected one; it is kept so that
     * setPages can rebuild the dots for new data.
     */
    private int[] pageIndicatorId;
    private ArrayList<ImageView> mPointViews = new ArrayList<>();
    private long autoTurningTime;
    /**
     * Guards adSwitchTask so that a run already posted does nothing after stopTurning.
     */
    private boolean turning;

    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            // With one item or none there is nothing to turn to, but the task still reposts, so
            // turning goes on once more pages arrive.
            if (viewPager != null && getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            postDelayed(adSwitchTask, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        loPageTurningPoint.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(loPageTurningPoint, lp);
        pageAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 8dp at density 1.33 is 10.64, and adding 0.5 before
        // truncating gives 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getRealCount() {
        return mDatas.size();
    }

    private int toRealPosition(int position) {
        int count = getRealCount();
        // Maps a virtual page back to a data index, e.g. page 451 with 3 items gives 1; the zero
        // check avoids a modulo by zero.
        return count == 0 ? 0 : position % count;
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        pageAdapter.notifyDataSetChanged();
        int count = getRealCount();
        // With 3 items the start page is 3 * 150 = 450, which is data index 0 and leaves 450 pages
        // to swipe in each direction. A single item or none starts at page 0 with no looping.
        viewPager.setCurrentItem(count > 1 ? count * (LOOP_ROUNDS / 2) : 0, false);
        // Dots are rebuilt when an indicator was set earlier, so their count follows the new data.
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Stopping first removes any pending task, so two tasks never run at once.
        if (turning) {
            stopTurning();
        }
        // A zero or negative interval leaves auto-turning off, after any earlier turning has been
        // stopped.
        if (autoTurningTime <= 0) {
            return this;
        }
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(adSwitchTask);
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * @param page_indicatorId {选中时的图片, 未选中时的图片}
     */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        this.pageIndicatorId = page_indicatorId;
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        if (page_indicatorId == null || page_indicatorId.length < 2) {
            return this;
        }
        // One dot per data item, not per virtual page; with no data the row stays empty.
        for (int i = 0; i < getRealCount(); i++) {
            ImageView pointView = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            pointView.setLayoutParams(lp);
            mPointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        updatePoints();
        return this;
    }

    /**
     * Highlights the dot for the current data index; it runs after the dots are built and on every
     * page selection.
     */
    private void updatePoints() {
        if (pageIndicatorId == null || pageIndicatorId.length < 2 || mPointViews.isEmpty()) {
            return;
        }
        int current = toRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(i == current ? pageIndicatorId[0] : pageIndicatorId[1]);
        }
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending auto-turn task when the view leaves the window.
        removeCallbacks(adSwitchTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            // A single item gets one page, so it neither loops nor swipes; several items get
            // LOOP_ROUNDS copies each, e.g. 3 items give 900 pages.
            return count > 1 ? count * LOOP_ROUNDS : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so new data
            // shows even on pages already built.
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            // Each page gets a fresh holder from the factory, so setPages must have supplied one
            // before any page is built.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), realPosition, mDatas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // realPosition is captured, so the click reports the data index rather
                        // than the virtual page.
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
