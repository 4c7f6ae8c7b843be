/*
 * Declares a callback that receives the clicked item's position index.
 */
package com.calnetia.goodcarmall.widget.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
