/*
 * Shows one banner page as an ImageView stretched to fill its bounds, and has Picasso load that
 * page's image address into it. UpdateUI writes into the view field that createView sets, so
 * createView must run first on the same instance.
 */
package com.calnetia.goodcarmall.widget.convenientbanner.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 轮播图单页：按图片地址加载到 ImageView
 */
public class LocalImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // An empty or null address starts no load, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(data)) {
            Picasso.with(context).load(data).into(imageView);
        }
    }
}
