/*
 * Wallet screen that shows the available balance, the frozen balance and a customer-service phone
 * number fetched from the server. It also offers top-up, withdrawal, a transaction detail list and
 * payment management. For a top-up, the user picks WeChat or Alipay (pay_type "1" or "2") in a
 * popup and enters an amount. Tapping pay posts a top-up request, and its reply is handed to
 * AlipayManager's pay or wechatPay according to the message code. initData reloads the balance
 * after an Alipay success, after returning from WithdrawalActivity, and whenever a "pay" broadcast
 * arrives. Withdrawal is allowed only when has_payment_password is true; that flag is read again
 * in onResume.
 */
package com.calnetia.goodcarmall.wallet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BaseActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.utils.DensityUtil;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.wallet.model.AlipayJsonModel;
import com.calnetia.goodcarmall.wallet.model.BalanceDetailModel;
import com.calnetia.goodcarmall.wallet.model.PayResult;
import com.calnetia.goodcarmall.wallet.model.WeChatJsonModel;
import com.calnetia.goodcarmall.wallet.utils.AlipayManager;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.BasePopupWindow;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

/**
 * function:我的资金界面
 * 
 */
public class MyMoneyActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * These message codes share one switch in userDoInUI with AlipayManager.SDK_PAY_FLAG, so two
	 * equal values would send a reply to the wrong case.
	 */
	private static final int ASYNC_GETPAYINFO = 1;
	private static final int ASYNC_WECHAT = 2;
	private RelativeLayout title_bar;
	private TitleBarView titleBarView;
	private Context mContext;
	private BasePopupWindow basePopupWindow1;
	/**
	 * When this is "launch", leaving the screen opens MainActivity with jump_type "mine" before
	 * finishing.
	 */
	private String mFromType;
	private TextView tv_moneyDetail;
	private TextView tv_change_money;
	private TextView tv_freeze_money;
	private TextView tv_money_topup;
	private TextView tv_money_withdrawal;
	/**
	 * Inflated once and reused by the popup, so the entered amount and the chosen channel persist
	 * between openings.
	 */
	private View payLayout;
	private LinearLayout ll_weChat;
	private LinearLayout ll_aliPay;
	private EditText et_money;
	private ImageView iv_pay_withdrawals_back_icon1;
	private ImageView iv_pay_weixin;
	private ImageView iv_pay_zhifubao;
	private TextView tv_money_pay;
	/**
	 * Created on the first top-up tap and reused afterwards.
	 */
	private BasePopupWindow basePopupWindow2;
	private final int ASYNC_MYMONEY = 3;
	private final  int ASYNC_WITHARAWA = 4;
	/**
	 * Defaults to WeChat, which matches the icons initView marks as selected.
	 */
	private String pay_type = "1";
	private TextView tv_phone;
	/**
	 * The last balance string from the server, passed to WithdrawalActivity; it is null until the
	 * first reply arrives.
	 */
	private String balance;
	/**
	 * Read again in onResume, so returning from SetPaymentPasswordActivity unlocks withdrawal
	 * without recreating the screen.
	 */
	private boolean has_payment_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_activity);
		mContext = this;
		modifyActionBar();
		initView();
		initListener();
		initData();
	}
	private void initData(){
		// initData also runs for every reload, so the from_type extra is re-read each time with
		// the same result.
		mFromType = getIntent().getStringExtra("from_type");
		getCookieLoadData("https://mall.example:10080/payment/get_wallet_detail_list/",null, ASYNC_MYMONEY,this,new BalanceDetailModel(),true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		has_payment_password = StorageUtils.getInstance(this).getHavePaymentPWD();
	}

	private void initView() {
		tv_change_money = (TextView)findViewById(R.id.tv_change_money);
		tv_freeze_money = (TextView)findViewById(R.id.tv_freeze_money);
		tv_money_topup = (TextView)findViewById(R.id.tv_money_topup);
		tv_money_withdrawal = (TextView)findViewById(R.id.tv_money_withdrawal);
		tv_moneyDetail = (TextView)findViewById(R.id.tv_moneyDetail);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		// Inflated with no parent because the view is later placed inside the popup window.
		payLayout = LayoutInflater.from(this).inflate(R.layout.pay_pop_layout,null);
		iv_pay_withdrawals_back_icon1 = (ImageView) payLayout.findViewById(R.id.iv_pay_withdrawals_back_icon1);
		iv_pay_weixin = (ImageView) payLayout.findViewById(R.id.iv_pay_weixin);
		et_money = (EditText) payLayout.findViewById(R.id.et_money);
		iv_pay_weixin.setImageResource(R.mipmap.choice);
		iv_pay_zhifubao = (ImageView) payLayout.findViewById(R.id.iv_pay_zhifubao);
		iv_pay_zhifubao.setImageResource(R.mipmap.choice_no);
		tv_money_pay = (TextView)payLayout.findViewById(R.id.tv_money_pay);
		ll_weChat = (LinearLayout) payLayout.findViewById(R.id.ll_weChat);
		ll_aliPay = (LinearLayout) payLayout.findViewById(R.id.ll_aliPay);
	}

	private void initListener() {
		tv_money_topup.setOnClickListener(this);
		tv_money_withdrawal.setOnClickListener(this);
		tv_moneyDetail.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		iv_pay_withdrawals_back_icon1.setOnClickListener(this);
		ll_weChat.setOnClickListener(this);
		ll_aliPay.setOnClickListener(this);
		tv_money_pay.setOnClickListener(this);
	}

	/**
	 * 初始化标题
	 */
	private void modifyActionBar() {
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBarView = new TitleBarView(this, title_bar,"钱包");
		titleBarView.nav_back.setVisibility(View.VISIBLE);
		titleBarView.nav_left.setVisibility(View.VISIBLE);
		titleBarView.nav_left.setText("");
		titleBarView.nav_right_text.setVisibility(View.VISIBLE);
		titleBarView.nav_right_text.setText("支付管理");
		titleBarView.nav_right_text.setOnClickListener(this);
		titleBarView.nav_back.setOnClickListener(this);
		// Registered here and unregistered in onDestroy. Any broadcast with action "pay" triggers
		// a balance reload.
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay");
		registerReceiver(broadcastReceiver, filter);
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};

	@Override
	public void userDoInUI(Message msg) {
		switch (msg.what){
			case ASYNC_MYMONEY:
				BalanceDetailModel balanceDetailModel =  (BalanceDetailModel)msg.obj;
				// Kept so the withdrawal screen can be started with the current balance.
				balance = balanceDetailModel.getBalance();
				tv_change_money.setText(balance+" 元");
				tv_freeze_money.setText(balanceDetailModel.getFz_balance()+" 元");
				tv_phone.setText(balanceDetailModel.getContact_phone());
				break;
			case ASYNC_GETPAYINFO:
				AlipayJsonModel alipayJsonModel = (AlipayJsonModel)msg.obj;
				if("ok".equals(alipayJsonModel.getRes())){
					// The activity's handler is passed so the SDK result can come back as
					// SDK_PAY_FLAG, handled below.
					AlipayManager.getInstance().pay(this,handler,alipayJsonModel.getData());
				}
				break;
			case ASYNC_WECHAT:
				WeChatJsonModel weChatJsonModel = (WeChatJsonModel)msg.obj;
				if("ok".equals(weChatJsonModel.getRes())){
					AlipayManager.getInstance().wechatPay(weChatJsonModel,this);
				}
				break;
			case AlipayManager.SDK_PAY_FLAG:
				// msg.obj carries the raw result string, which PayResult parses into a status.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
				 * 。
				 */
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" shows success and reloads the balance, "8000" shows that the result is
				// still being confirmed, and any other status is logged and shown as a failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					initData();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败， 为 "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准；
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Log.e("resultStatus", resultStatus);
						Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v!=null){
			switch (v.getId()){
				case R.id.tv_phone:
					showDialog();
					break;
				case R.id.nav_back: //头部左侧返回
					// This does the same as onBackPressed, so both exits behave alike.
					if ("launch".equals(mFromType)) {
						Intent intent = new Intent(this, MainActivity.class);
						intent.putExtra("jump_type", "mine");
						startActivity(intent);
						overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
					}
					finish();
					break;
				case R.id.tv_moneyDetail:
					Intent intent = new Intent(mContext,MoneyDetailActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_money_topup:
					showPopuWindowbtn(payLayout,2);
					break;
				case R.id.tv_money_withdrawal:
					// Without a payment password, the user is sent to set one up instead of to the
					// withdrawal screen.
					if(has_payment_password){
						Intent intent1 = new Intent(this,WithdrawalActivity.class);
						intent1.putExtra("balance",balance);
						// The request code ASYNC_WITHARAWA makes onActivityResult reload the
						// balance when the withdrawal screen closes.
						startActivityForResult(intent1,ASYNC_WITHARAWA);
					}else{
						startActivity(new  Intent(this,SetPaymentPasswordActivity.class));
					}
							break;
				case R.id.iv_pay_withdrawals_back_icon1:
					if (basePopupWindow2.isShowing()) {
						basePopupWindow2.dismiss();
					}
					break;
				case R.id.ll_weChat:
					iv_pay_weixin.setImageResource(R.mipmap.choice);
					iv_pay_zhifubao.setImageResource(R.mipmap.choice_no);
					// pay_type decides which channel tv_money_pay posts to; only "1" and "2" are
					// acted on.
					pay_type = "1";
					break;
				case R.id.ll_aliPay:
					iv_pay_zhifubao.setImageResource(R.mipmap.choice);
					iv_pay_weixin.setImageResource(R.mipmap.choice_no);
					pay_type = "2";
					break;
				case R.id.tv_money_pay:
					// The amount is only checked for being non-blank after trimming and is sent as
					// text, not parsed. For example, " 50 " is sent as "50".
					if(!TextUtils.isEmpty(et_money.getText().toString().trim())){
						// The popup is closed before the request is posted, so the payment SDK
						// opens over the wallet screen itself.
						if (basePopupWindow2.isShowing()) {
							basePopupWindow2.dismiss();
						}
						if("1".equals(pay_type)){//微信
							HashMap<String,String> params = new HashMap<>();
							params.put("payment_channel","wechat");
							params.put("transaction_matter","微信转入余额");
							params.put("description","由微信在线支付充值余额");
							params.put("price",et_money.getText().toString().trim());
							postCookieLoadData("https://mall.example:10080/payment/top_up_balance/",params,ASYNC_WECHAT,this,new WeChatJsonModel());

						}else if("2".equals(pay_type)){//支付宝
							HashMap<String,String> params = new HashMap<>();
							params.put("payment_channel","alipay");
							params.put("transaction_matter","支付宝转入余额");
							params.put("description","由支付宝在线支付充值余额");
							params.put("price",et_money.getText().toString().trim());
							postCookieLoadData("https://mall.example:10080/payment/top_up_balance/",params,ASYNC_GETPAYINFO,this,new AlipayJsonModel());
						}
					}else{
						ToastUtil.showShort(this,"请输入充值金额！");
					}

					break;
				case R.id.nav_right_text:  //支付管理
					Intent intent2 = new Intent(mContext, WalletManagerActivity.class);
					startActivity(intent2);
					break;
			}
		}

	}
	/**
	 * 拨打客服电话的弹出框
	 */
	private void showDialog() {
		new AlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("确认拨打客服电话吗？")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("tel:"+tv_phone.getText().toString()));
						startActivity(intent);
					}
				})
				.setPositiveButton("取消", null).show();
	}
	/**
	 * 弹出充值窗口
	 *
	 * @param viewmenu
	 * @param flag
	 */
	private void showPopuWindowbtn(View viewmenu,int flag) {

		if (basePopupWindow2 ==null){
			if(flag == 2){//充值
				// The popup spans the full width and is 334 dp tall, converted to pixels for the
				// device.
				basePopupWindow2 = new BasePopupWindow(this,viewmenu,LayoutParams.MATCH_PARENT, DensityUtil.dp2px(MyMoneyActivity.this,334.0F), true);
			}
		}
		if(flag == 2){//充值
			// The y offset is the screen height minus the popup height, so the popup's bottom edge
			// sits at the bottom of the screen. For example, with a 1920 px screen and a 1002 px
			// popup, y is 918. The tv_money_withdrawal view only supplies the window to attach to.
			basePopupWindow2.showAtLocation(tv_money_withdrawal, Gravity.NO_GRAVITY, 0, (int) DensityUtil.getHeightInPx(MyMoneyActivity.this)-basePopupWindow2.getHeight());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The balance is reloaded whatever resultCode the withdrawal screen returns.
		if(requestCode==ASYNC_WITHARAWA){
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in modifyActionBar.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onBackPressed() {
		// A screen entered with from_type "launch" returns to the main screen's "mine" tab instead
		// of to whatever lies beneath it.
		if ("launch".equals(mFromType)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("jump_type", "mine");
			startActivity(intent);
			overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
		}
		finish();
	}

}
