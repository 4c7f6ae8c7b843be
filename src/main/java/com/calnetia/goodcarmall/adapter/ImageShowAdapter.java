/*
 * Shows one image per row from a list of URLs loaded through Picasso. Each ImageView is sized to
 * the list's width with a 4:3 landscape ratio. The list view is passed in only so its width can be
 * read; before it has been laid out, the screen width is used instead.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.widget.BrandSelecterListView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 车源图片列表，每行一张图，宽度铺满列表、高度为宽度的 3/4
 */
public class ImageShowAdapter extends BaseAdapter {
    private List<String> urls;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private BrandSelecterListView listView;

    public ImageShowAdapter(List<String> urls, Context context, BrandSelecterListView listView) {
        this.urls = urls;
        this.mContext = context;
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageView iv;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_image_show, null);
        }
        iv = (ImageView) view.findViewById(R.id.iv_showPicture);
        // getWidth is 0 before layout, hence the screen-width fallback. With a width of 1080 the
        // height is 1080*3/4 = 810, using integer division.
        int width = listView.getWidth() > 0 ? listView.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
        iv.setLayoutParams(new AbsListView.LayoutParams(width, width * 3 / 4));
        // A null or empty URL skips the request and shows pic_no directly. pic_no is also the
        // placeholder while loading and the image shown on failure.
        if (!TextUtils.isEmpty(urls.get(position))) {
            Picasso.with(mContext).load(urls.get(position)).placeholder(R.mipmap.pic_no).error(R.mipmap.pic_no).into(iv);
        } else {
            Picasso.with(mContext).load(R.mipmap.pic_no).into(iv);
        }
        return view;
    }
}
