// Stand-in for the FlowLayout library (com.zhy.view.flowlayout): a FlowLayout of tags from a TagAdapter; a
// tap toggles a tag's selection (shown as the checked state; with max_select 1 a new tap replaces the
// selection) and reports it to the listeners.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps each adapter view in a checkable TagView with 5dp default margins. A tap toggles that tag
 * in the adapter's selection, and each listener gets a copy of the set.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private final int maxSelect;
    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("max_select", "attr", context.getPackageName());
        int max = -1;
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            max = a.getInt(0, -1);
            a.recycle();
        }
        maxSelect = max;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                showTags();
            }
        });
        showTags();
    }

    private void showTags() {
        removeAllViews();
        Set<Integer> checked = adapter.checked;
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final TagView tagView = new TagView(getContext());
            View view = tagAt(i);
            MarginLayoutParams lp;
            if (view.getLayoutParams() != null) {
                lp = new MarginLayoutParams(view.getLayoutParams());
            } else {
                lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
            }
            view.setDuplicateParentStateEnabled(true);
            view.setClickable(false);
            tagView.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            tagView.setChecked(checked.contains(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tagView, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView, lp);
        }
    }

    @SuppressWarnings("unchecked")
    private View tagAt(int position) {
        TagAdapter<Object> a = (TagAdapter<Object>) adapter;
        return a.getView(this, position, a.getItem(position));
    }

    private void toggle(TagView tagView, int position) {
        Set<Integer> checked = adapter.checked;
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            checked.remove(position);
        } else if (maxSelect == 1 && checked.size() == 1) {
            int previous = checked.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            checked.clear();
            tagView.setChecked(true);
            checked.add(position);
        } else {
            tagView.setChecked(true);
            checked.add(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(checked));
        }
    }

    private static final class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
