/*
 * Lets the user either change an existing password or set one for the first time, choosing the
 * mode from the have-password flag kept by StorageUtils. initView reads that flag to pick the
 * title and to show or hide the original-password row. onClick reads it again to decide which
 * fields go into the request, which endpoint is called and which request code is passed.
 * userDoInUI switches on that code to handle the reply. Only the set path writes the flag back,
 * from the server's reply, and returns RESULT_OK to the caller.
 */
package com.calnetia.goodcarmall.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.model.ChangePwdJsonModel;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_originalPassword;
	private RelativeLayout rl_originalPassword;
	private View v_originalPassword;
	private EditText et_newPwd;
	private EditText et_confirmPwd;
	private Button btn_changePwd;
	private TitleBarView titleBarView;
	private RelativeLayout titleBar;
	/**
	 * Request codes passed to ChangeCookLoadData and matched against msg.what in userDoInUI, so
	 * the two values must stay distinct.
	 */
	private final int ASYNC_CHANGEPWD = 1;
	private final int ASYNC_SETPWD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		initView();
		initListener();
	}

	private void initListener() {

		btn_changePwd.setOnClickListener(this);

	}

	private void initView() {

		et_originalPassword = (EditText) findViewById(R.id.et_originalPassword);
		rl_originalPassword = (RelativeLayout) findViewById(R.id.rl_originalPassword);
		v_originalPassword = findViewById(R.id.v_originalPassword);
		et_newPwd = (EditText) findViewById(R.id.et_newPwd);
		et_confirmPwd = (EditText) findViewById(R.id.et_confirmPwd);
		btn_changePwd = (Button) findViewById(R.id.btn_changePwd);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		// GONE rather than INVISIBLE collapses the original-password row and its view, so the
		// new-password fields move up in set mode.
		if (StorageUtils.getInstance(this).getHavePWD()) {
			titleBarView = new TitleBarView(this, titleBar, "修改密码");
			rl_originalPassword.setVisibility(View.VISIBLE);
			v_originalPassword.setVisibility(View.VISIBLE);
		} else {
			titleBarView = new TitleBarView(this, titleBar, "设置密码");
			rl_originalPassword.setVisibility(View.GONE);
			v_originalPassword.setVisibility(View.GONE);
		}
	}

	@Override
	public void userDoInUI(Message msg) {

		if (msg != null) {

			switch (msg.what) {

			case ASYNC_CHANGEPWD:
				// This cast depends on the CommonJsonModel passed with ASYNC_CHANGEPWD in onClick,
				// so the model class used in both places has to match.
				CommonJsonModel jsonModel = (CommonJsonModel) msg.obj;
				if ("ok".equals(jsonModel.getRes())) {

					// The server's message is shown on success and on failure, but only success
					// closes the screen; on failure the typed fields stay for a retry.
					ToastUtil.showShort(this, jsonModel.getMsg());
					finish();
				} else {

					ToastUtil.showShort(this, jsonModel.getMsg());
				}

				break;

			case ASYNC_SETPWD:
				ChangePwdJsonModel changePwdJsonModel = (ChangePwdJsonModel) msg.obj;
				if ("ok".equals(changePwdJsonModel.getRes())) {
					// Storing the server's have_password value means the next opening of this
					// screen shows change mode instead of set mode.
					StorageUtils.getInstance(ChangePwdActivity.this)
							.setHavePWD(changePwdJsonModel.isHave_password());

					ToastUtil.showShort(this, changePwdJsonModel.getMsg());
					this.setResult(RESULT_OK);
					finish();

				} else {

					ToastUtil.showShort(this, changePwdJsonModel.getMsg());

				}
				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.btn_changePwd:
				// The flag is read again at click time rather than cached from initView.
				if (StorageUtils.getInstance(ChangePwdActivity.this)
						.getHavePWD()) {

					if (isLegal()) {

						HashMap<String, String> params = new HashMap<String, String>();

						// Change mode sends the old, new and confirm values, while set mode sends
						// only new and confirm under different keys. All values are trimmed, the
						// same way isLegal trims them.
						params.put("password", et_originalPassword.getText()
								.toString().trim());
						params.put("new_password", et_newPwd.getText()
								.toString().trim());
						params.put("confirm_new_password", et_confirmPwd
								.getText().toString().trim());

						ChangeCookLoadData("https://www.carmall.example:10080/mobile/update_password/",
								params, ASYNC_CHANGEPWD, this,
								new CommonJsonModel());
					}

				} else {// 快速登陆设置密码

					if (isLegal()) {

						HashMap<String, String> params = new HashMap<String, String>();

						params.put("password", et_newPwd.getText().toString()
								.trim());
						params.put("confirm_password", et_confirmPwd.getText()
								.toString().trim());

						ChangeCookLoadData("https://www.carmall.example:10080/mobile/set_quick_login_password/",
								params, ASYNC_SETPWD, this, new ChangePwdJsonModel());

					}

				}

				break;
			}
		}

	}

	/**
	 * Runs the checks in order and stops at the first failure, showing one toast. The order is:
	 * original password (change mode only), then new, then confirm, then whether new and confirm
	 * match. For example, new "abc " and confirm "abc" pass, because both become "abc" after
	 * trimming. The result is a boxed Boolean that is never null.
	 */
	private Boolean isLegal() {

		Boolean isLegal = true;

		if (StorageUtils.getInstance(ChangePwdActivity.this).getHavePWD()
				&& TextUtils.isEmpty(et_originalPassword.getText().toString()
						.trim())) {
			Toast.makeText(ChangePwdActivity.this, "原始密码不能为空！",
					Toast.LENGTH_SHORT).show();
			isLegal = false;
		} else if (TextUtils.isEmpty(et_newPwd.getText().toString().trim())) {

			Toast.makeText(ChangePwdActivity.this, "新密码不能为空！",
					Toast.LENGTH_SHORT).show();
			isLegal = false;
		} else if (TextUtils.isEmpty(et_confirmPwd.getText().toString().trim())) {

			Toast.makeText(ChangePwdActivity.this, "请再次输入您的密码！",
					Toast.LENGTH_SHORT).show();
			isLegal = false;
		} else if (!et_newPwd.getText().toString().trim()
				.equals(et_confirmPwd.getText().toString().trim())) {

			Toast.makeText(ChangePwdActivity.this, "两次输入密码不一致，请重新输入！",
					Toast.LENGTH_SHORT).show();
			isLegal = false;
		}
		return isLegal;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
