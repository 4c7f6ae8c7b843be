/*
 * Tag-click callback that receives the FlowTagLayout, the tapped view and its position.
 */
package com.calnetia.goodcarmall.interfaces;

import android.view.View;

import com.calnetia.goodcarmall.widget.FlowTagLayout;

/**
 * item点击接口
 */

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);

}
