/*
 * Shows feedback pictures in a RecyclerView, where a null entry in the bitmap list stands for the
 * add-picture slot. Each holder listens to its own picture area and delete icon and passes each
 * tap, with its adapter position, to one of two listeners. A holder receives the listeners when it
 * is created, so both setters must be called before the RecyclerView first creates holders;
 * holders created earlier keep the listener that was set at that time.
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

public class FeedBackPicRecycleAdapter extends RecyclerView.Adapter<FeedBackPicRecycleAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds bitmaps, not paths; a null entry is the add slot.
     */
    private List<Bitmap> picPaths;
    private PicItemClickListener mPicItemClickListener;
    private DeleteItemClickListener mDeleteItemClickListener;
    public FeedBackPicRecycleAdapter(Context context, List<Bitmap> data){
        this.mContext=context;
        picPaths=data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.feedback_pic_item,parent,false),
                mPicItemClickListener,mDeleteItemClickListener);
    }

    /**
     * 空项显示添加按钮，并隐藏删除按钮
     * */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set the delete icon's visibility because a holder can be reused for a
        // different position.
        if(picPaths.get(position)==null){
            Picasso.with(mContext).load(R.mipmap.i_add).into(holder.iv_pic);
            holder.iv_del.setVisibility(View.GONE);
        }
        else{
            holder.iv_pic.setImageBitmap(picPaths.get(position));
            holder.iv_del.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return picPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        PicItemClickListener mListener;
        DeleteItemClickListener mClickListener;
        RelativeLayout rl_pic;
        ImageView iv_pic;
        ImageView iv_del;
        public ViewHolder(View view,PicItemClickListener listener,DeleteItemClickListener clickListener){
            super(view);
            iv_pic=(ImageView) view.findViewById(R.id.iv_pic);
            iv_del=(ImageView)view.findViewById(R.id.iv_delete);
            rl_pic=(RelativeLayout) view.findViewById(R.id.rl_pic);
            mListener=listener;
            mClickListener=clickListener;

            rl_pic.setOnClickListener(this);
            iv_del.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Taps are routed by view id, and the position is read when the tap happens, so it
            // follows the current layout instead of the bind-time position.
            switch (v.getId()){
                case R.id.rl_pic:
                    // If no listener was set before this holder was created, this call throws
                    // NullPointerException; the same holds for the delete branch.
                    mListener.onPicItemClick(v,getPosition());
                    break;
                case R.id.iv_delete:
                    mClickListener.onDelItemClick(v,getPosition());
                    break;
            }
        }
    }

    //点击图片条目时回调PicItemClickListener，点击删除按钮时回调DeleteItemClickListener
    public interface PicItemClickListener{
        public void onPicItemClick(View v,int position);
    }
    public interface DeleteItemClickListener{
        public void onDelItemClick(View view,int postion);
    }

    public void setOnPicItemClickListener(PicItemClickListener listener){
        mPicItemClickListener=listener;
    }
    public void setDeleteItemClickListener(DeleteItemClickListener listener){
        mDeleteItemClickListener=listener;
    }
}
