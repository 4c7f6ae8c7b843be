/*
 * Lists the user's subscriptions from a cookie-backed request and lets them delete one (long
 * press) or all (the title-bar "清空"), each after a confirmation dialog. Replies arrive in
 * userDoInUI keyed by the WHAT_ and ASYNC_ constants. The list reply fills the limit text, enables
 * or disables the add button, and swaps between the list and the empty view. Each successful
 * delete triggers a reload without the dialog. Tapping an item opens its detail for a result; an
 * OK from there, like either add button, closes this screen with RESULT_OK.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.SubAdapter;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.model.SubscribeJsonModel;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.io.Serializable;
import java.util.HashMap;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message what values for the list load and the two delete requests; each is passed with its
	 * request and matched in userDoInUI.
	 */
	private final int WHAT_SUBLIST = 1;
	private final int ASYNC_DEL_SINGAL = 2;
	private final int ASYNC_DEL_ALL = 3;
	/**
	 * Request code for the detail screen; a RESULT_OK from it makes this screen also close with
	 * RESULT_OK.
	 */
	private final int REQUEST_GOLIST = 4;
	private RelativeLayout rl_noData;
	private TextView tv_cost, tv_goSub, tv_goSub_no;
	private SubscribeJsonModel subscribeJsonModel;
	private TitleBarView titleBarView;
	private ListView lv_sub;
	private RelativeLayout titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		// initView must come before initListener, which attaches listeners to the views it finds.
		initView();
		loadData(true);
		initListener();
	}

	private void initListener() {
		// Set here, so the button works before the first list reply; userDoInUI later removes the
		// listener when no more subscriptions can be added.
		tv_goSub.setOnClickListener(this);
		tv_goSub_no.setOnClickListener(this);
		lv_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Intent intent = new Intent(SubscribeActivity.this,
						SubscribeDetailInfoActivity.class);
				// The tapped entry from the model's subscription list, the same list the adapter
				// was built from, is passed as a Serializable extra under "sub".
				intent.putExtra(
						"sub",
						(Serializable) subscribeJsonModel.getData()
								.getSubscribe_list().get(position));
				startActivityForResult(intent, REQUEST_GOLIST);
			}
		});
		lv_sub.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The "确定" label sits on the negative button, which carries the delete; "取消" on
				// the positive button has no listener.
				new AlertDialog(SubscribeActivity.this)
						.builder()
						.setTitle("提示")
						.setMsg("确认删除当前订阅吗？")
						.setNegativeButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										// The subscribe_id is read at confirm time from the
										// current model, using the position captured when the long
										// press happened.
										hashMap.put("subscribe_id",
												subscribeJsonModel.getData()
														.getSubscribe_list()
														.get(position).getSubscribe_id());
										postCookieLoadData("https://www.carmall.example:10080/mobile/drop_single_subscription/", hashMap,
												ASYNC_DEL_SINGAL,
												SubscribeActivity.this,
												new CommonJsonModel());
									}
								}).setPositiveButton("取消", null).show();
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
	}

	@Override
	public void userDoInUI(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case WHAT_SUBLIST:
				subscribeJsonModel = (SubscribeJsonModel) msg.obj;
				if ("ok".equals(subscribeJsonModel.getRes())) {
					tv_cost.setText("最多可订阅"
							+ subscribeJsonModel.getData()
									.getMax_subscribe_count() + "条");
					// When no more subscriptions can be added, the button is greyed and its
					// listener removed, so tapping it does nothing.
					if (subscribeJsonModel.getData().isCan_add_subscribe()) {
						tv_goSub.setBackgroundResource(R.drawable.main_btn_buy_bg);
						tv_goSub.setOnClickListener(this);
					} else {
						tv_goSub.setBackgroundResource(R.drawable.btn_unclick_bg);
						tv_goSub.setOnClickListener(null);
					}
					// A new adapter is built for each reply, so a reload after a delete replaces
					// the whole list.
					SubAdapter adapter = new SubAdapter(subscribeJsonModel
							.getData().getSubscribe_list(), this);
					lv_sub.setAdapter(adapter);
					if (subscribeJsonModel.getData().getSubscribe_list().size() > 0) {
						lv_sub.setVisibility(View.VISIBLE);
						rl_noData.setVisibility(View.GONE);
					} else {
						lv_sub.setVisibility(View.GONE);
						rl_noData.setVisibility(View.VISIBLE);
					}
				}
				break;
			case ASYNC_DEL_SINGAL:
				CommonJsonModel signalCJM = (CommonJsonModel) msg.obj;
				if ("ok".equals(signalCJM.getRes())) {
					ToastUtil.showShort(this, "删除成功");
					// Reloads without the dialog; a reply that is not "ok" shows nothing and
					// leaves the list as it was.
					loadData(false);
				}
				break;
			case ASYNC_DEL_ALL:
				CommonJsonModel allCJM = (CommonJsonModel) msg.obj;
				if ("ok".equals(allCJM.getRes())) {
					ToastUtil.showShort(this, "删除成功");
					loadData(false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBarView = new TitleBarView(this, titleBar, "我的订阅");
		titleBarView.nav_right_text.setVisibility(View.VISIBLE);
		titleBarView.nav_right_text.setText("清空");
		titleBarView.nav_right_text.setOnClickListener(this);
		rl_noData = (RelativeLayout) findViewById(R.id.rl_noData);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_goSub = (TextView) findViewById(R.id.tv_goSub);
		tv_goSub_no = (TextView) findViewById(R.id.tv_goSub_no);
		lv_sub = (ListView) findViewById(R.id.lv_sub);
	}

	private void loadData(Boolean isDialog) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// isDialog is passed through: true only for the first load in onCreate, false for reloads
		// after deletes and after returning from the detail screen.
		getCookieLoadData("https://www.carmall.example:10080/mobile/get_subscribe_list/", hashMap, WHAT_SUBLIST, this,
				new SubscribeJsonModel(), isDialog);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// Both buttons return RESULT_OK and close this screen.
			case R.id.tv_goSub_no:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.tv_goSub:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.nav_right_text:
				new AlertDialog(this)
						.builder()
						.setTitle("提示")
						.setMsg("确认删除所以订阅吗？")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								// Clearing sends an empty map; the reply goes to the ASYNC_DEL_ALL
								// branch, which reloads the list on success.
								postCookieLoadData("https://www.carmall.example:10080/mobile/drop_all_subscriptions/", hashMap,
										ASYNC_DEL_ALL, SubscribeActivity.this,
										new CommonJsonModel());
							}
						}).setPositiveButton("取消", null).show();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded after any returned request, whatever its result, before the
		// RESULT_OK check decides whether to close.
		loadData(false);
		if(resultCode == RESULT_OK && requestCode == REQUEST_GOLIST){
			setResult(RESULT_OK);
			finish();
		}
	}
}
