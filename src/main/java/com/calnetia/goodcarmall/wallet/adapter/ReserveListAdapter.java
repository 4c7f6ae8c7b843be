/*
 * Feeds a ListView with reservation orders, turning each result bean into a recycled row through
 * ViewHolder. getView sets the status text and the matching deposit label, shows or hides the
 * cancel button, loads the car image with Picasso, and picks one sale tag. The cancel and contact
 * buttons store their row position as a tag. onClick reads that position back and passes the view
 * and position to the ClickEventListener set through setClickEventListener, which must be set
 * before either button is tapped.
 */
package com.calnetia.goodcarmall.wallet.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.wallet.model.ReserveListJsonModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReserveListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<ReserveListJsonModel.ResultBean> mList;
	private LayoutInflater inflater;
	private ClickEventListener clickEventListener;
	/**
	 * Keeps the caller's list by reference; getCount and getView read it on each call.
	 */
	public ReserveListAdapter(Context context, List<ReserveListJsonModel.ResultBean> data) {
		mContext = context;
		mList = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow an order when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent; views are made only when there is no recycled row and are
			// then found through the holder tag.
			convertView = inflater.inflate(R.layout.layout_reserve_order_item, null);
			viewHolder.tv_reserveState = (TextView) convertView.findViewById(R.id.tv_reserveState);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.iv_carImage = (ImageView) convertView.findViewById(R.id.iv_carImage);
			viewHolder.tv_carName = (TextView) convertView.findViewById(R.id.tv_carName);
			viewHolder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
			viewHolder.tv_timeAndOdo = (TextView) convertView.findViewById(R.id.tv_timeAndOdo);
			viewHolder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
			viewHolder.tv_deposit = (TextView) convertView.findViewById(R.id.tv_deposit);
			viewHolder.tv_cancel_reserve = (TextView) convertView.findViewById(R.id.tv_cancel_reserve);
			viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			viewHolder.tv_saleTag = (TextView) convertView.findViewById(R.id.tv_saleTag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//预约状态
		if ("booked".equals(mList.get(position).getOrder_status())) {
			viewHolder.tv_reserveState.setText("已预订");
			viewHolder.tv_deposit.setText(Html.fromHtml("已支付订金：¥ <font color='#eb8b0e'>" + mList.get(position).getDeposit() + "</font>元"));
		} else if ("cancel".equals(mList.get(position).getOrder_status())) {
			viewHolder.tv_reserveState.setText("已取消预订");
			viewHolder.tv_deposit.setText(Html.fromHtml("已退还订金：¥ <font color='#eb8b0e'>" + mList.get(position).getDeposit() + "</font>元"));
		} else if ("finish".equals(mList.get(position).getOrder_status())) {
			viewHolder.tv_reserveState.setText("交易完成");
			viewHolder.tv_deposit.setText(Html.fromHtml("成交金额：¥ <font color='#eb8b0e'>" + mList.get(position).getDeposit() + "</font>元"));
		} else if ("wait_ok".equals(mList.get(position).getOrder_status())) {
			viewHolder.tv_reserveState.setText("待商家确认");
			viewHolder.tv_deposit.setText(Html.fromHtml("已支付订金：¥ <font color='#eb8b0e'>" + mList.get(position).getDeposit() + "</font>元"));
		}
		//取消预约按钮
		if (mList.get(position).isShow_cancel()) {
			viewHolder.tv_cancel_reserve.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_cancel_reserve.setVisibility(View.GONE);
		}
		//预约时间
		viewHolder.tv_time.setText(mList.get(position).getTime());
		//车图片
		if (!TextUtils.isEmpty(mList.get(position).getCar_image_url())) {
			// The image tag holds the last URL loaded into this ImageView; when a recycled row
			// already shows the same URL, the reload is skipped.
			if (!mList.get(position).getCar_image_url().equals(viewHolder.iv_carImage.getTag())) {
				Picasso.with(mContext).load(mList.get(position).getCar_image_url()).error(R.mipmap.pic1_no).into(viewHolder.iv_carImage);
				viewHolder.iv_carImage.setTag(mList.get(position).getCar_image_url());
			}
		} else {
			// With no URL the placeholder is loaded, and the same drawable is also given as the
			// error image.
			Picasso.with(mContext).load(R.mipmap.pic1_no).error(R.mipmap.pic1_no).into(viewHolder.iv_carImage);
		}
		//车名
		viewHolder.tv_carName.setText(mList.get(position).getCar_series());
		//订单号
		viewHolder.tv_order_id.setText("订单号：" + mList.get(position).getSaleapp_id());
		//上牌日期、公里
		viewHolder.tv_timeAndOdo.setText(mList.get(position).getRegister_date() + "/" + mList.get(position).getOdo() + "万公里");
		//4S店名
		viewHolder.tv_storeName.setText(mList.get(position).getStore());
		// The row position travels on each button so one shared listener can tell rows apart.
		viewHolder.tv_cancel_reserve.setTag(position);
		viewHolder.tv_contact.setTag(position);
		viewHolder.tv_cancel_reserve.setOnClickListener(this);
		viewHolder.tv_contact.setOnClickListener(this);
		//先判断这个属性是否存在
		if (mList.get(position).getIs_token_off() == null && mList.get(position).getIs_done() == null && mList.get(position).getIs_sold() == null) {
			viewHolder.tv_saleTag.setVisibility(View.GONE);
		} else if (Boolean.TRUE.equals(mList.get(position).getIs_token_off())) {
			viewHolder.tv_saleTag.setVisibility(View.VISIBLE);
			viewHolder.tv_saleTag.setText("已下架");
		} else if (Boolean.TRUE.equals(mList.get(position).getIs_done())) {
			viewHolder.tv_saleTag.setVisibility(View.VISIBLE);
			viewHolder.tv_saleTag.setText("已成交");
		} else if (Boolean.TRUE.equals(mList.get(position).getIs_sold())) {
			viewHolder.tv_saleTag.setVisibility(View.VISIBLE);
			viewHolder.tv_saleTag.setText("已售");
		} else {
			viewHolder.tv_saleTag.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Reads back the Integer set in getView and unboxes it.
			int position = (int) v.getTag();
			switch (v.getId()) {
				case R.id.tv_cancel_reserve:// 取消预约
					// Both buttons call the same callback; the receiver tells them apart by
					// v.getId().
					clickEventListener.clickEvent(v, position);
					break;
				case R.id.tv_contact://4S店联系
					clickEventListener.clickEvent(v, position);
					break;
			}
		}
	}

	class ViewHolder {
		TextView tv_reserveState, tv_time, tv_carName, tv_order_id, tv_timeAndOdo, tv_storeName, tv_deposit, tv_cancel_reserve, tv_contact, tv_saleTag;
		ImageView iv_carImage;
	}

	public interface ClickEventListener {
		void clickEvent(View v, int position);
	}

	public void setClickEventListener(ClickEventListener clickEventListener) {
		this.clickEventListener = clickEventListener;
	}


}
