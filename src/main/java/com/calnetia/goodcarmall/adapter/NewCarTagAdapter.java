package com.calnetia.goodcarmall.adapter;

/**
 * 新车月供标签（NewCarListActivity 只声明了这个类型的字段）
 */
public class NewCarTagAdapter {
}
