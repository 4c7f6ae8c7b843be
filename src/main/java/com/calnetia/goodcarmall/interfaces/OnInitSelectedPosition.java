/*
 * Callback that tells, for a given position, whether that item is selected.
 */
package com.calnetia.goodcarmall.interfaces;

/**
 * 回调接口
 */

public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);
}
