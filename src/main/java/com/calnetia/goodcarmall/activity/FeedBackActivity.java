/*
 * Collects feedback text, an optional phone number and photos, and uploads them in one multipart
 * request. picPaths holds the chosen bitmaps followed by one trailing null entry, which every
 * insert keeps last and the upload loop skips. Tapping the last item asks for camera permission if
 * needed and then opens a bottom dialog that starts either a picture-picker activity or the
 * camera, and onActivityResult inserts each returned bitmap before the null entry. On submit each
 * bitmap is JPEG-compressed until it is 100 KB or less or quality reaches 10, written to external
 * storage and posted, and the handler closes the screen on "ok".
 */
package com.calnetia.goodcarmall.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.FeedBackPicRecycleAdapter;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.FullyLinearLayoutManager;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.TakePhotoUtil;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.ProgressHUD;
import com.calnetia.goodcarmall.widget.TitleBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_content, et_phone;
    private TextView tv_sure, tv_cost;
    private RecyclerView rv_feedBack;
    private final int ASYNC_FEEDBACK = 1;
    /**
     * Request code for CameraPicActivity, whose result carries the "selectPicPath" list.
     */
    private final int REQUEST_CAMERA = 0x30;
    /**
     * Request code for the permission prompt, checked again in onRequestPermissionsResult.
     */
    private final int REQUEST_TAKEPHOTOCODE = 0x31;
    private ProgressHUD dialog;
    /**
     * Multipart file parts keyed by form field name; only "feedback_images" is filled.
     */
    private Map<String, List<File>> filesMap = new HashMap<>();
    List<File> files;


    private RelativeLayout titleBar;
    private TitleBarView titleBarView;



    private ArrayList<Bitmap> picPaths = new ArrayList<>();
    private FeedBackPicRecycleAdapter mAdapter;

    /**
     * Receives the upload reply built by MyCallBack, dismisses the HUD for any reply and finishes
     * only on "ok", so a failed upload keeps the form for another try.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ASYNC_FEEDBACK:
                    dialog.dismiss();
                    String res=((CommonJsonModel)msg.obj).getRes();
                    if("ok".equals(res)){
                        ToastUtil.showShort(FeedBackActivity.this, "上传成功");
                        finish();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initRecycle();
        initListener();

    }

    @Override
    public void userDoInUI(Message msg) {

    }

    private void initListener() {
        tv_sure.setOnClickListener(this);
        et_content.addTextChangedListener(this);
        mAdapter.setOnPicItemClickListener(new FeedBackPicRecycleAdapter.PicItemClickListener() {
            @Override
            public void onPicItemClick(View view, int postion) {
                // The last position is the trailing null entry, so only that item starts adding a
                // picture.
                if (postion == mAdapter.getItemCount() - 1) {
                    // Camera and storage permissions are requested together, but
                    // onRequestPermissionsResult only checks the first result, which is the
                    // camera.
                    if (ContextCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                        // Camera permission not granted yet, ask for it
                        ActivityCompat.requestPermissions(FeedBackActivity.this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_TAKEPHOTOCODE);
                    } else {
                        showPicDialog();
                    }
                }
            }

        });
        mAdapter.setDeleteItemClickListener(new FeedBackPicRecycleAdapter.DeleteItemClickListener() {
            @Override
            public void onDelItemClick(View view, int postion) {
                // Adapter positions match picPaths indexes because the adapter was built on this
                // same list.
                picPaths.remove(postion);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPicDialog() {
        // The dialog sits at the bottom of the window, spans its full width and closes on an
        // outside touch.
        final Dialog photoDialog=new Dialog(this,R.style.dialog_style);
        photoDialog.setContentView(R.layout.takephoto_dialog);
        Window win = photoDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.findViewById(R.id.fromphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks pictures through CameraPicActivity; the chosen paths come back in
                // onActivityResult under REQUEST_CAMERA.
                startActivityForResult(new Intent(FeedBackActivity.this,CameraPicActivity.class),REQUEST_CAMERA);
                photoDialog.dismiss();
            }
        });
        photoDialog.findViewById(R.id.takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code must match the value checked in onActivityResult.
                TakePhotoUtil.startTaKePhotoIntent(FeedBackActivity.this,TakePhotoUtil.REQUEST_CAMERA);
                photoDialog.dismiss();
            }
        });
        photoDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBarView = new TitleBarView(this, titleBar, "意见反馈");
        titleBarView.nav_back.setVisibility(View.VISIBLE);
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        rv_feedBack = (RecyclerView) findViewById(R.id.rv_feedBack);
        tv_cost = (TextView) findViewById(R.id.tv_cost);
        // The HUD is created here but is only shown in onClick when an upload starts.
        dialog = ProgressHUD.show(this, "正在上传中..", false, null);

    }

    private void initRecycle() {
        // This null entry must stay last: inserts use index size - 1 and the upload loop stops
        // before it.
        picPaths.add(null);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_feedBack.setLayoutManager(linearLayoutManager);
        mAdapter = new FeedBackPicRecycleAdapter(this, picPaths);
        rv_feedBack.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_sure:
                    if (isLegal()) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("comments", et_content.getText().toString());
                        // The phone number is sent only if the field is non-empty; the comment
                        // text is always sent.
                        if (!TextUtils.isEmpty(et_phone.getText().toString())){
                            hashMap.put("mobile_phone", et_phone.getText().toString());
                        }
                        files=new ArrayList<>();
                        // Stops at size - 1 so the trailing null entry is never compressed or
                        // uploaded.
                        for (int i=0;i<picPaths.size()-1;i++){
                            File file = new File(Environment.getExternalStorageDirectory(),
                                    "pic_" + System.currentTimeMillis() + "_" + i + "_file" + ".jpg");
                            Bitmap bmp = picPaths.get(i);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int options = 80;
                            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
                            // Example: if quality 80 gives 150 KB, the loop retries at 70, 60 and
                            // so on until the size is 100 KB or less or quality reaches 10, after
                            // at most seven retries.
                            while (baos.toByteArray().length / 1024 > 100 && options > 10) {     //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                                baos.reset();//重置baos即清空baos
                                options -= 10;//每次都减少10
                                bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                            }
                            // A write failure is only printed; the file is still added to the
                            // upload list.
                            try {
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write(baos.toByteArray());
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            files.add(file);

                        }
                        filesMap.put("feedback_images",files);
                        // The HUD stays up until the handler receives the reply.
                        dialog.show();
                        OkHttpManager.cookiebuildMultipartFormRequest("https://www.carmall.example:10080/mobile/commit_app_comments/", filesMap, hashMap,
                                new MyCallBack(ASYNC_FEEDBACK,this,new CommonJsonModel(),handler));
                    }
                    break;
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // CameraPicActivity returns the selected file paths as a string list.
            List<String> Paths=data.getStringArrayListExtra("selectPicPath");
            if (Paths.size()>0)
            {
                for (int i=0;i<Paths.size();i++) {
                    // Each insert goes just before the null entry: [null] becomes [a, null], then
                    // [a, b, null].
                    picPaths.add(picPaths.size() - 1, TakePhotoUtil.decodeUriAsCompressBitmap(this, Uri.fromFile(new File(Paths.get(i)))));
                }
                Log.e("----", picPaths.size() + "      ");
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == TakePhotoUtil.REQUEST_CAMERA||requestCode==TakePhotoUtil.REQUEST_ALBUM){
            // Covers both camera and album results from TakePhotoUtil; a null bitmap means nothing
            // usable came back, and the list is left unchanged.
            Bitmap currentbitmap= TakePhotoUtil.dealActivityResult(this,requestCode,resultCode,data,true);
            if (currentbitmap!=null){
                picPaths.add(picPaths.size() - 1,currentbitmap);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Only the feedback text is required; an empty phone field and no pictures are both allowed.
     */
    private boolean isLegal() {
        boolean isLegal = true;
        if (TextUtils.isEmpty(et_content.getText())) {
            ToastUtil.showShort(this, "输入反馈内容不能为空！");
            isLegal = false;
        }
        return isLegal;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picture dialog opens once the camera permission is granted.
        if (requestCode == REQUEST_TAKEPHOTOCODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPicDialog();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current character count against 100; the count is only displayed here and is
        // not checked on submit.
        tv_cost.setText(s.length() + "/100");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
