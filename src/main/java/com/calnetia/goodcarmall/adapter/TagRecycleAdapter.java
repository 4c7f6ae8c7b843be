/*
 * Shows tag texts from a list of TagTypeModel entries in a RecyclerView and reports taps and long
 * presses on them to listeners set from outside. onCreateViewHolder hands each holder the
 * listeners held at that moment. The holder registers itself on its item view and forwards each
 * event with its current position.
 */
package com.calnetia.goodcarmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.TagTypeModel;

import java.util.List;

public class TagRecycleAdapter extends RecyclerView.Adapter<TagRecycleAdapter.TagViewHolder> {
    private MyItemClickListener mItemClickListener;
    private MyItemLongClickListener mItemLongClickListener;
    Context mcontext;
List<TagTypeModel> mlist;
    public TagRecycleAdapter(Context context,List<TagTypeModel> list)
    {
        this.mcontext=context;
        this.mlist=list;

    }
    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public void onBindViewHolder( TagViewHolder holder, int arg1 ) {
        // Only car-model search tags are shortened: content longer than five characters keeps its
        // first five plus "...", so "ABCDEFG" shows "ABCDE...". Other types show in full.
        if (mlist.get(arg1).getType().equals("car_models_search")&&mlist.get(arg1).getContent().length()>5){
            holder.tv.setText(mlist.get(arg1).getContent().substring( 0,5 )+"...");
        }else {
            holder.tv.setText(mlist.get(arg1).getContent());
        }


    }

    @Override
    public TagViewHolder onCreateViewHolder( ViewGroup parent, int arg1 ) {

        // The listeners are read here, once per holder. Setters called after the RecyclerView has
        // created holders do not reach those holders, so set listeners before the list is shown.
        TagViewHolder holder=new TagViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.tag_recycle_item, parent, false),
                mItemClickListener,mItemLongClickListener);

        return holder;
    }


    /**
     * Item的点击事件  类似onclick方法
     */
    public interface MyItemClickListener {
        public void onItemClick( View view , int postion );
    }

    /**
     * Item的长按点击事件
     */
    public interface MyItemLongClickListener {
        public void onItemLongClick( View view , int postion );
    }



    /**
     * 向外公开的设置Item的点击触发事件的方法
     */
    public void setOnItemClickListener( MyItemClickListener listener ) {
        this.mItemClickListener = listener ;
    }
    /**
     * 向外公开的设置Item的长按点击触发事件的方法
     */
    public void setOnItemLongClickListener( MyItemLongClickListener longClickListener ) {
        this.mItemLongClickListener = longClickListener ;
    }
    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;
        TextView tv;
        public TagViewHolder( View itemView ,MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(itemView );
            tv= (TextView) itemView.findViewById(R.id.id_num);

            mListener = listener ;
            mLongClickListener=longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick( View v ) {
            // With no listener set, taps are ignored.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

        /**
         * Item的长按点击事件
         */
        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so the view does not also deliver a click
            // for it.
            return true;
        }


    }


}
