/*
 * Declares a factory that yields a new holder object on each call.
 */
package com.calnetia.goodcarmall.widget.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
