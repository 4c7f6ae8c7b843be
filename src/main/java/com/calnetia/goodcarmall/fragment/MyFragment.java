/*
 * Shows the user's profile page: login state, name and avatar, plus rows that open the wallet,
 * reservations, collections, history, subscriptions and settings. The view is inflated once and
 * reused, and the name and avatar are filled from StorageUtils at creation and again by a receiver
 * for the "login" broadcast. Each list row except settings first checks for a stored session id
 * and PersistentCookieJar.isLogin(), and sends the user to LoginActivity otherwise. Tapping the
 * avatar while logged in asks for camera permission, lets TakePhotoUtil take or pick a photo,
 * compresses it to a JPEG file and uploads it as a multipart request whose reply is handled on
 * this fragment's Handler.
 */
package com.calnetia.goodcarmall.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.BrowsingRecordActivity;
import com.calnetia.goodcarmall.activity.CollectionActivity;
import com.calnetia.goodcarmall.activity.LoginActivity;
import com.calnetia.goodcarmall.activity.MainActivity;
import com.calnetia.goodcarmall.activity.ReserveListActivity;
import com.calnetia.goodcarmall.activity.SettingActivity;
import com.calnetia.goodcarmall.activity.SubscribeActivity;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.HeadImageJsonModel;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.TakePhotoUtil;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.wallet.activity.MyMoneyActivity;
import com.calnetia.goodcarmall.widget.CircleImageView;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the camera permission; onRequestPermissionsResult matches it before opening
     * the photo dialog.
     */
    private final int CAMERA_CODE = 17;
    private final int REQUEST_LOGIN = 2;
    private final int REQUEST_SETTING = 5;
    /**
     * REQUEST_SUB, REQUEST_COLLECT and REQUEST_HIS share the value 4, so onActivityResult handles
     * all three in one branch. Every guarded list row launches with REQUEST_COLLECT.
     */
    private final int REQUEST_SUB = 4;
    private final int REQUEST_COLLECT = 4;
    private final int REQUEST_HIS = 4;

    /**
     * The Handler matches this value against msg.what to pick out the avatar upload reply.
     */
    private final int ASYNC_UPLOADIMG = 3;

    private View mineView;
    private TextView tv_mine_name;
    private RelativeLayout rl_mine_wallet;
    private RelativeLayout rl_mine_reserve;
    private RelativeLayout rl_mine_collection;
    private RelativeLayout rl_mine_history;
    private RelativeLayout rl_mine_subscribe;
    private RelativeLayout rl_mine_setting;
    private RelativeLayout rl_login;
    private TextView tv_mine_login;
    private ProgressHUD dialog;
    /**
     * Multipart files keyed by form field name; rebuilt for each upload with a single entry under
     * "1".
     */
    private HashMap<String, File> files;
    /**
     * Latest bitmap from TakePhotoUtil, kept so the Handler can show it once the server accepts
     * the upload.
     */
    private Bitmap currentbitmap;
    private MyFragmentBroadcastReciver myFragmentBroadcastReciver;

    private CircleImageView circleImageView;

    /**
     * Listens for the "login" action on the host activity. onCreateView calls this only when the
     * view is first inflated, and onDestroy unregisters this same instance.
     */
    private void registerReceiver() {
        myFragmentBroadcastReciver = new MyFragmentBroadcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        getActivity().registerReceiver(myFragmentBroadcastReciver, intentFilter);
    }

    /**
     * On a "login" broadcast, hides the login prompt, shows the stored name, and loads the avatar
     * from the server base plus the stored image path, using the launcher icon while loading or on
     * error.
     */
    public class MyFragmentBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("login".equals(intent.getAction())) {
                tv_mine_login.setVisibility(View.GONE);
                tv_mine_name.setVisibility(View.VISIBLE);
                tv_mine_name.setText(StorageUtils.getInstance(getActivity()).getLoginName());
                Picasso.with(getActivity()).load("https://www.shop-host.example:10080" + StorageUtils.getInstance(getActivity()).getImg()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(circleImageView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mineView. On later calls it is detached from its old
        // parent before being returned, because a view can have only one parent and adding it
        // again would throw.
        if (mineView == null) {
            mineView = inflater.inflate(R.layout.fragment_mine, null);
            // initListener and initData use the views that initView looks up, so initView runs
            // first.
            initView();
            registerReceiver();
            initListener();
            initData();
        } else {
            if (mineView.getParent() != null) {
                ((ViewGroup) mineView.getParent()).removeView(mineView);
            }
        }
        return mineView;
    }

    private void initData() {
        // A non-empty stored session id counts as logged in here; unlike the row clicks in
        // onClick, the cookie jar is not consulted.
        if (!TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId())) {
            tv_mine_login.setVisibility(View.GONE);
            tv_mine_name.setVisibility(View.VISIBLE);
            tv_mine_name.setText(StorageUtils.getInstance(getActivity()).getLoginName());
            Picasso.with(getActivity()).load("https://www.shop-host.example:10080" + StorageUtils.getInstance(getActivity()).getImg()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(circleImageView);
        } else {
            tv_mine_login.setVisibility(View.VISIBLE);
            tv_mine_name.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {
        tv_mine_login.setOnClickListener(this);
        rl_mine_wallet.setOnClickListener(this);
        rl_mine_reserve.setOnClickListener(this);
        rl_mine_collection.setOnClickListener(this);
        rl_mine_history.setOnClickListener(this);
        rl_mine_subscribe.setOnClickListener(this);
        rl_mine_setting.setOnClickListener(this);
        rl_login.setOnClickListener(this);
    }

    private void initView() {
        circleImageView = (CircleImageView) mineView.findViewById(R.id.civ_photo);
        tv_mine_login = (TextView) mineView.findViewById(R.id.tv_mine_login);
        tv_mine_name = (TextView) mineView.findViewById(R.id.tv_mine_name);
        rl_mine_wallet = (RelativeLayout) mineView.findViewById(R.id.rl_mine_wallet);
        rl_mine_reserve = (RelativeLayout) mineView.findViewById(R.id.rl_mine_reserve);
        rl_mine_collection = (RelativeLayout) mineView.findViewById(R.id.rl_mine_collection);
        rl_mine_history = (RelativeLayout) mineView.findViewById(R.id.rl_mine_history);
        rl_mine_subscribe = (RelativeLayout) mineView.findViewById(R.id.rl_mine_subscribe);
        rl_mine_setting = (RelativeLayout) mineView.findViewById(R.id.rl_mine_setting);
        rl_login = (RelativeLayout) mineView.findViewById(R.id.rl_login);

        // Creates the upload progress dialog once; onActivityResult shows it before an upload, and
        // the Handler dismisses it on a reply or a network error.
        dialog = ProgressHUD.show(getActivity(), "正在上传中", false, null);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_mine_login:
                // Logged out, the avatar area opens login. Logged in, it needs the camera
                // permission before TakePhotoUtil shows its dialog; otherwise the permission is
                // requested and the dialog opens from onRequestPermissionsResult.
                case R.id.rl_login://显示拍照相册弹出窗口
                    if (TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId())) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                    } else {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
                        } else {
                            TakePhotoUtil.showDialog(this);
                        }
                    }
                    break;
                case R.id.rl_mine_wallet:
                    // Guarded rows need both a stored session id and
                    // PersistentCookieJar.isLogin(); if either check fails, LoginActivity is
                    // started with REQUEST_LOGIN instead.
                    if (TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId()) || !PersistentCookieJar.isLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                    } else {
                        //我的钱包
                        startActivityForResult(new Intent(getActivity(), MyMoneyActivity.class), REQUEST_COLLECT);
                    }
                    break;
                case R.id.rl_mine_reserve: // 我的预约
                    if (TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId()) || !PersistentCookieJar.isLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                    } else {
                        startActivityForResult(new Intent(getActivity(), ReserveListActivity.class), REQUEST_COLLECT);
                    }
                    break;
                case R.id.rl_mine_collection: // 我的收藏
                    if (TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId()) || !PersistentCookieJar.isLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                    } else {
                        startActivityForResult(new Intent(getActivity(), CollectionActivity.class), REQUEST_COLLECT);
                    }
                    break;

                case R.id.rl_mine_history: // 浏览记录
                    if (TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId()) || !PersistentCookieJar.isLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                    } else {
                        startActivityForResult(new Intent(getActivity(), BrowsingRecordActivity.class), REQUEST_COLLECT);
                    }
                    break;
                case R.id.rl_mine_subscribe: // 我的订阅
                    if (TextUtils.isEmpty(StorageUtils.getInstance(getActivity()).getSessionId()) || !PersistentCookieJar.isLogin()) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                    } else {
                        startActivityForResult(new Intent(getActivity(), SubscribeActivity.class), REQUEST_COLLECT);
                    }
                    break;
                case R.id.rl_mine_setting: // 设置
                    // Settings opens without a login check; onActivityResult treats RESULT_OK from
                    // it as a logout.
                    startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_SETTING);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the photo dialog once the camera permission is granted.
        if (requestCode == CAMERA_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            TakePhotoUtil.showDialog(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // request codes used by TakePhotoUtil for album, camera and crop results
        if (requestCode == TakePhotoUtil.REQUEST_CAMERA || requestCode == TakePhotoUtil.REQUEST_ALBUM || requestCode == 8497) {
            // When dealActivityResult returns null, nothing is written or uploaded.
            currentbitmap = TakePhotoUtil.dealActivityResult(this, requestCode, resultCode, data, true);
            if (currentbitmap != null) {
                files = new HashMap<>();

                // The compressed JPEG is written to the path in TakePhotoUtil.picPath, and that
                // file is what gets uploaded.
                File file = new File(TakePhotoUtil.picPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Starts at JPEG quality 80 and lowers it by 10 until length / 1024 is at most
                // 100 or quality reaches 0. Because of integer division, anything up to 103,423
                // bytes passes: 110,000 bytes at 80 retries at 70, while 103,000 bytes stops.
                int options = 80;
                currentbitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                while (baos.toByteArray().length / 1024 > 100 && options > 0) {
                    // reset discards the previous attempt, so each length check measures only the
                    // latest compression.
                    baos.reset();
                    options -= 10;
                    currentbitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }
                // A write failure is only printed; the code below still adds the file and starts
                // the upload.
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The file goes under form field "1", and user_id is sent as a plain form field
                // beside it.
                files.put("1", file);
                // Shown before the request starts; only the Handler's ASYNC_UPLOADIMG and
                // NET_ERROR cases dismiss it.
                dialog.show();
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", StorageUtils.getInstance(getActivity()).getUserId());
                OkHttpManager.buildMultipartFormRequest("https://www.shop-host.example:10080/mobile/upload_account_head_image/",
                        files, params, new MyCallBack(ASYNC_UPLOADIMG, getActivity(), new HeadImageJsonModel()
                                , handler));
            }
        } else if (requestCode == REQUEST_SUB || requestCode == REQUEST_COLLECT || requestCode == REQUEST_HIS) {
            // RESULT_OK from any activity started with code 4 switches the host to page 1. The
            // cast requires this fragment to be hosted by MainActivity.
            if (resultCode == getActivity().RESULT_OK) {
                ((MainActivity) getActivity()).switchPage(1);
            }
        } else if (requestCode == REQUEST_SETTING && resultCode == getActivity().RESULT_OK) {
            // RESULT_OK from settings resets the header to the logged-out look (prompt shown, name
            // hidden, launcher icon) and opens LoginActivity right away.
            tv_mine_login.setVisibility(View.VISIBLE);
            tv_mine_name.setVisibility(View.GONE);
            circleImageView.setImageResource(R.mipmap.ic_launcher);
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);

        }
    }

    /**
     * The field initializer runs when the fragment is constructed, so the handler exists before
     * onActivityResult passes it to MyCallBack.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ASYNC_UPLOADIMG:
                    dialog.dismiss();
                    HeadImageJsonModel jsonModel = (HeadImageJsonModel) msg.obj;
                    // Only a res of "ok" stores the new image path and shows currentbitmap locally
                    // instead of reloading from the server. Any other reply just closes the
                    // dialog.
                    if ("ok".equals(jsonModel.getRes())) {
                        ToastUtil.showShort(getActivity(), "上传头像成功");
                        StorageUtils.getInstance(getActivity()).setImg(jsonModel.getAccount_head_image_url());
                        circleImageView.setImageBitmap(currentbitmap);
                    }
                    break;
                // On a network error the dialog closes and no message is shown.
                case MyCallBack.NET_ERROR:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView. Because that call runs only on first
        // inflation, there is one registration for this single unregister.
        getActivity().unregisterReceiver(myFragmentBroadcastReciver);
    }

}
