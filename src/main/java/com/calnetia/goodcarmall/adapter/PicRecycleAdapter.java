/*
 * Shows a row of chosen bitmaps in a RecyclerView, where a null entry is drawn as a camera tile
 * with no delete button and every other entry shows its bitmap with a delete icon. The picture and
 * delete listeners given to the setters are handed to each ViewHolder when it is created. So they
 * must be set before the RecyclerView builds holders, since a holder keeps the listener it was
 * given. A tap on the picture area or on the delete icon reports the holder's position to the
 * matching listener.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnetia.goodcarmall.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PicRecycleAdapter extends RecyclerView.Adapter<PicRecycleAdapter.picViewHolder> {
    private Context mContext;
    /**
     * Holds Bitmap objects despite the field name, and a null element marks the camera slot.
     */
    private List<Bitmap> picPaths;
    private PicItemClickListener mPicItemClickListener;
    private DeleteItemClickListener mDeleteItemClickListener;

    public PicRecycleAdapter(Context context, List<Bitmap> list) {
        this.mContext = context;
        this.picPaths = list;
    }

    @Override
    public picViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.sale_pic_recycle_item, parent, false);
        // The listeners are copied into the holder now, so setting a listener later does not
        // change holders already created.
        picViewHolder picViewHolder = new picViewHolder(view, mPicItemClickListener, mDeleteItemClickListener);
        return picViewHolder;
    }

    @Override
    public void onBindViewHolder(picViewHolder holder, int position) {
        // A null entry is the camera slot, which draws the camera drawable instead of a bitmap.
        if (picPaths.get(position) == null) {
            //根据position位置判断是否显示图片
            Picasso.with(mContext).load(R.mipmap.camera).into(holder.iv_pic);
            // The delete icon is hidden for the camera slot and shown for real pictures. A
            // recycled holder therefore always gets the right visibility.
            holder.iv_del.setVisibility(View.GONE);
        } else {
            holder.iv_pic.setImageBitmap(picPaths.get(position));
            holder.iv_del.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public int getItemCount() {
        return picPaths.size();
    }

    class picViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PicItemClickListener mListener;
        DeleteItemClickListener mClickListener;
        RelativeLayout rl_pic;
        ImageView iv_pic, iv_del;

        public picViewHolder(View itemView, PicItemClickListener itemClickListener, DeleteItemClickListener deleteItemClickListener) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_delete);
            rl_pic = (RelativeLayout) itemView.findViewById(R.id.rl_pic);
            mListener = itemClickListener;
            mClickListener = deleteItemClickListener;
            // Both click targets go to the same onClick, which tells them apart by view id.
            rl_pic.setOnClickListener(this);
            iv_del.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, not stored at bind time, so it reflects the
            // holder's current place in the list.
            switch (view.getId()) {
                case R.id.rl_pic:
                    mListener.onPicItemClick(view, getPosition());
                    break;
                case R.id.iv_delete:
                    // No break is needed because this is the last case.
                    mClickListener.onDelItemClick(view, getPosition());
            }
        }
    }


    /**
     * Called with the tapped view and the holder's position when the picture area is tapped.
     */
    public interface PicItemClickListener {
        void onPicItemClick(View view, int position);
    }

    /**
     * Must be called before holders are created for the listener to reach them.
     */
    public void setOnPicItemClickListener(PicItemClickListener ItemClickListener) {
        this.mPicItemClickListener = ItemClickListener;
    }

    /**
     * Called with the tapped view and the holder's position when the delete icon is tapped.
     */
    public interface DeleteItemClickListener {
        void onDelItemClick(View view, int position);

    }

    /**
     * Like the picture listener, this must be set before holders are created.
     */
    public void setDeleteItemClickListener(DeleteItemClickListener DeleteItemClickListener) {
        this.mDeleteItemClickListener = DeleteItemClickListener;
    }
}
