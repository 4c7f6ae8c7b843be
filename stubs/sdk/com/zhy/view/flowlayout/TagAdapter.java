// Stand-in for the FlowLayout library (com.zhy.view.flowlayout): supplies the tag views of a TagFlowLayout
// and holds which positions are selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the data list and the selected positions for a TagFlowLayout. setSelectedList replaces the
 * whole selection and then has the layout rebuild every tag.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    final Set<Integer> checked = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... poses) {
        checked.clear();
        for (int pos : poses) {
            checked.add(pos);
        }
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }
}
