/*
 * Selection callback that receives the FlowTagLayout and a list of selected positions.
 */
package com.calnetia.goodcarmall.interfaces;

import com.calnetia.goodcarmall.widget.FlowTagLayout;

import java.util.List;

/**
 * 回调接口
 */

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
