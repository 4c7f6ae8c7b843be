/*
 * Implements the sell-car form: the user picks a city and a car brand/type/series in other
 * activities, enters a contact phone and adds photos, then submits everything as one multipart
 * upload. Results from the pickers and camera come back through onActivityResult and fill the text
 * views or the photo list. On submit, each photo is compressed to a JPEG file in the cache
 * directory and posted. The handler then receives the parsed reply: "ok" resets the whole form,
 * and "confirm" asks the user and resends with a confirm flag. The photo list, the file map and
 * the progress dialog are shared between the upload method and the handler.
 */
package com.calnetia.goodcarmall.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.activity.CameraPicActivity;
import com.calnetia.goodcarmall.activity.CitySelectActivity;
import com.calnetia.goodcarmall.activity.SelectBrandActivity;
import com.calnetia.goodcarmall.adapter.PicRecycleAdapter;
import com.calnetia.goodcarmall.adapter.PicRecycleAdapter.DeleteItemClickListener;
import com.calnetia.goodcarmall.adapter.PicRecycleAdapter.PicItemClickListener;
import com.calnetia.goodcarmall.cookie.PersistentCookieJar;
import com.calnetia.goodcarmall.model.CommonJsonModel;
import com.calnetia.goodcarmall.requestCallBack.FullyLinearLayoutManager;
import com.calnetia.goodcarmall.requestCallBack.MyCallBack;
import com.calnetia.goodcarmall.utils.CommonUtils;
import com.calnetia.goodcarmall.utils.OkHttpManager;
import com.calnetia.goodcarmall.utils.StorageUtils;
import com.calnetia.goodcarmall.utils.TakePhotoUtil;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.widget.AlertDialog;
import com.calnetia.goodcarmall.widget.ProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives clicks for the city, brand, call and submit views through the single onClick switch
 * below.
 */
public class SaleCarFragment extends Fragment implements OnClickListener {

	private View saleView; //顶级父视图
	private ImageView iv_saleCar_call;
	private TextView tv_carAddress;
	private EditText et_carNum;
	private TextView tv_carBrand;
	private RecyclerView rv_sale_pic;
	private TextView tv_submit;
	private PicRecycleAdapter mAdapter;
	/**
	 * The list always ends with one null entry that the adapter shows as the add button, so the
	 * real photo count is size()-1 and new photos are inserted at size()-1.
	 */
	private ArrayList<Bitmap> picPaths =new ArrayList<Bitmap>(); //用于存储待上传的图片，最后一项为添加按钮占位
	/**
	 * Request code for the in-app multi-picture picker, which returns paths under "selectPicPath";
	 * it is separate from TakePhotoUtil.REQUEST_CAMERA, which the second result branch handles.
	 */
	private final int REQUEST_CAMERA=1;
	private final int REQUEST_BRANDS=2;	
	private final int CALLPHONECODE=7;
	/**
	 * Message code that the upload callback uses to report back to the handler.
	 */
	private final int ASYNC_UPLOAD=17;
	private final int REQUEST_TAKEPHOTOCODE=49;
	private final int REQUEST_CITY=33;
	private OptionsPickerView pvOptions;
	/**
	 * Rebuilt on every upload with keys "1".."n"; the handler reads it after a successful reply to
	 * delete the temporary files.
	 */
	private Map<String, File> files;	
	/**
	 * Created once in initView and reused by every upload; only the handler dismisses it.
	 */
	private ProgressHUD dialog ;
	private ImageView mIvSale;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so the form keeps its state when the fragment's
		// view is recreated.
		if(saleView==null){
			saleView = inflater.inflate(R.layout.fragment_salecar, null);
			// The order matters: the views must exist before initRecycle binds the RecyclerView,
			// and mAdapter must exist before initListener registers its callbacks.
			initView();
			initData();			
			initRecycle();			
			initListener();						
		}else{
			// A reused view may still be attached to its previous container, and a view can have
			// only one parent, so it is detached before being returned.
			ViewGroup	p = (ViewGroup) saleView.getParent();
			if(p!=null){
				p.removeView(saleView);	
			}
		}
		return saleView;
	}	
	
	private void initData() {
		
	}

	private void initRecycle(){
		// Seeds the placeholder for the add button before the adapter first reads the list.
		picPaths.add(null);
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_sale_pic.setLayoutManager(linearLayoutManager);	
		mAdapter=new PicRecycleAdapter(getActivity(), picPaths);
		rv_sale_pic.setAdapter(mAdapter);
	}
	
	private void initListener(){
		iv_saleCar_call.setOnClickListener(this);
		tv_carAddress.setOnClickListener(this);
		tv_carBrand.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		mAdapter.setOnPicItemClickListener(new PicItemClickListener() {
			
			@Override
			public void onPicItemClick(View view, int postion) {
				// Only a tap on the last item, the placeholder, starts the permission check and
				// the photo chooser; taps on real photos do nothing here.
				if(postion==mAdapter.getItemCount()-1){
					requestCreamePermission();
				}				
			}
		});
		mAdapter.setDeleteItemClickListener(new DeleteItemClickListener() {
			
			@Override
			public void onDelItemClick(View view, int postion) {
				// Removes the photo at the adapter's position and redraws the whole list.
				picPaths.remove(postion);
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}

	
	/**
	 * Shows a bottom sheet with cancel, pick from the in-app gallery, or take a photo; each choice
	 * dismisses the sheet.
	 */
	private void showPicDialog() {
		final Dialog photoDialog = new Dialog(getActivity(),R.style.dialog_style);
        photoDialog.setContentView(R.layout.photo_popuowindows_layout);
        //dialog出现的位置
        Window win = photoDialog.getWindow();
        //底部出来
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        //宽度填满屏幕，高度自适应
        win.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        photoDialog.setCanceledOnTouchOutside(true);
		View view =(View) photoDialog.findViewById(R.id.iv_cancel);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	photoDialog.dismiss();
            }
        });

		view =(View) photoDialog.findViewById(R.id.fromphoto);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The result returns with REQUEST_CAMERA and a list of chosen paths, handled by
            	// the first branch of onActivityResult.
            	startActivityForResult(new Intent(getActivity(), CameraPicActivity.class), REQUEST_CAMERA);
				photoDialog.dismiss();
            }
        });

		view =(View) photoDialog.findViewById(R.id.takephoto);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// The camera result comes back under TakePhotoUtil's own request code and is
				// decoded by TakePhotoUtil.dealActivityResult.
				TakePhotoUtil.startTaKePhotoIntent(SaleCarFragment.this, TakePhotoUtil.REQUEST_CAMERA);
				photoDialog.dismiss();
            }
        });
		
		photoDialog.show();
	}	
	

	private void initView(){		
		
		iv_saleCar_call=(ImageView) saleView.findViewById(R.id.iv_saleCar_call);
		tv_carAddress=(TextView) saleView.findViewById(R.id.tv_carAddress);
		et_carNum = (EditText) saleView.findViewById(R.id.et_car_num);		
		tv_carBrand=(TextView) saleView.findViewById(R.id.tv_carBrand);
		rv_sale_pic=(RecyclerView) saleView.findViewById(R.id.rv_sale_pic);
		tv_submit=(TextView) saleView.findViewById(R.id.tv_submits);
		mIvSale = (ImageView) saleView.findViewById(R.id.iv_sale);
		// The upload dialog is prepared once here so that upLoadSaleInfo and the handler can share
		// it.
		dialog = ProgressHUD.show(getActivity(),"正在上传中",false,null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume of a logged-in user, the phone field is overwritten with the stored
		// login name, including any text the user typed.
		if(PersistentCookieJar.isLogin()){
			et_carNum.setText(StorageUtils.getInstance(getActivity()).getLoginName());

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v!=null){
			switch (v.getId()) {
			case R.id.tv_carAddress://选择城市
				Intent intent = new Intent(getActivity(),CitySelectActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
				break;
				
			case R.id.iv_saleCar_call:
				requestCallPermission();
				break;
				
			case R.id.tv_carBrand://选择品牌
				Intent intentBrand = new Intent(getActivity(),SelectBrandActivity.class);
				intentBrand.putExtra("type", "sale");
				startActivityForResult(intentBrand, REQUEST_BRANDS);
				break;
				
			case R.id.tv_submits:	//上传车辆
                upLoadSaleInfo(false);
				break;

			default:
				break;
			}
		}
	}
	//申请拨打电话权限
		@SuppressLint("NewApi")
		private void requestCallPermission(){
			//判断是否拥有权限
			if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
				//没有权限申请权限
				requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALLPHONECODE);
			}else{
				//有权限，直接打电话
				showDialog();
			}
			
		}
	//申请拍照权限
		@SuppressLint("NewApi")
		private void requestCreamePermission(){
			//判断是否拥有权限
			if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
				//没有权限申请权限
				requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_TAKEPHOTOCODE);
			}else{
				//有权限，直接选择图片
				showPicDialog();
			}
			
		}	
		
		/**
		 * Asks for confirmation before placing the call; it is reached only once CALL_PHONE is
		 * granted, either directly or through onRequestPermissionsResult.
		 */
		private void showDialog() {
			//拨打客服电话
			new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("确认拨打客服电话吗？").setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent =new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("tel:4000000000"));
					startActivity(intent);				
				}
			}).setNegativeButton("取消", null).show();		
		}

		/**
		 * 上传车辆信息
		 */
		private void upLoadSaleInfo(Boolean isConfirm) {
			// Validation runs first; if it fails, a toast explains why and no files are written
			// and no request is sent.
			if(isNormal()){
				HashMap<String, String> params = new HashMap<String,String>();
                // The confirm flag is only set when the handler resends after the server answered
                // "confirm".
                if(isConfirm){
                    params.put("confirm", "1");
                }
				params.put("address", tv_carAddress.getText().toString());
				params.put("mobile_phone_number", et_carNum.getText().toString());
				params.put("car_series", tv_carBrand.getText().toString());
				// The placeholder is excluded from the count, e.g. two photos give a list size of
				// 3 and send "2".
				params.put("upload_image_count", (picPaths.size()-1)+"");
				//图片组
				files = new HashMap<String, File>();
				// Stopping at size()-1 means the loop never reaches the trailing null placeholder.
				for(int i=0;i<picPaths.size()-1;i++){
					Bitmap bmp = picPaths.get(i);
					// The file names depend only on the index, so each upload overwrites the files
					// from the previous one.
					File file = new File(getActivity().getCacheDir(), "img_file_"+i+".jpg");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int options = 80;
                    bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
				    // Quality starts at 80 and drops by 10 while the JPEG is over 100 KB by
				    // integer division, i.e. at least 103424 bytes; e.g. 180 KB at 80 and 95 KB at
				    // 70 stops at 70, and the loop always ends by quality 0.
				    while (baos.toByteArray().length / 1024>100 && options>0) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩（质量最低到0）
                        baos.reset();//重置baos即清空baos
                        options -= 10;//每次都减少10
                        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
				    }
					// A write failure is only printed; the file is still added to the map below.
					try {
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(baos.toByteArray());
						fos.flush();
						fos.close();								
					} catch (Exception e) {
						e.printStackTrace();
					}
					  // The keys are 1-based, so the photo at index 0 is sent under "1".
					  files.put((i+1)+"", file);
					}				
					// The progress dialog stays up until the handler gets either the ASYNC_UPLOAD
					// reply or NET_ERROR.
					dialog.show();
				// The callback is given ASYNC_UPLOAD, an empty CommonJsonModel and the handler;
				// the handler casts msg.obj to CommonJsonModel under that code.
				OkHttpManager.buildMultipartFormRequest("https://shop.example:10080/mobile/sell_car_order/", files, params, new MyCallBack(ASYNC_UPLOAD, getActivity(), new CommonJsonModel(), handler));
			}
		}

		/**
		 * The checks run in order (city, brand, phone format), and only the first failure is
		 * shown, so the user fixes one field at a time.
		 */
		private boolean isNormal() {
			boolean flag = false;
			if(TextUtils.isEmpty(tv_carAddress.getText().toString().trim())){
				ToastUtil.showShort(getActivity(), "请选择城市！");
			}else if(TextUtils.isEmpty(tv_carBrand.getText().toString().trim())){
				ToastUtil.showShort(getActivity(), "请选择品牌！");
			}else if(!CommonUtils.phoneMatches(getActivity(), et_carNum.getText().toString().trim())){
				ToastUtil.showShort(getActivity(), "请输入正确的联系方式！");
			}else{
				flag = true;
			}
			return flag;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The in-app picker branch; data is read only when the result is RESULT_OK.
			if(requestCode == REQUEST_CAMERA&&resultCode==Activity.RESULT_OK){
				List<String> Paths = data.getStringArrayListExtra("selectPicPath");
				if(Paths.size()>0){		
					for(int i=0;i<Paths.size();i++){
					// Each decoded bitmap is inserted just before the placeholder, e.g. [a, null]
					// plus b gives [a, b, null].
					picPaths.add(picPaths.size()-1, TakePhotoUtil.decodePathAsCompressBitmap(this,Paths.get(i)));
					}
					Log.e("----", picPaths.size()+"      ");
					mAdapter.notifyDataSetChanged();
				}
			}else if(requestCode == TakePhotoUtil.REQUEST_ALBUM||requestCode == TakePhotoUtil.REQUEST_CAMERA){	//TakePhotoUtil 处理的返回结果
				Bitmap currentbitmap = TakePhotoUtil.dealActivityResult(this, requestCode,resultCode, data,true);
				if(currentbitmap!=null){
					picPaths.add(picPaths.size()-1, currentbitmap);
					mAdapter.notifyDataSetChanged();
				}
				
			}else if(requestCode ==REQUEST_BRANDS &&resultCode ==Activity.RESULT_OK){
				String carBrand = data.getStringExtra("carBrand");
				String carType = data.getStringExtra("carType");
				String carSeries = data.getStringExtra("carSeries");
				// The three parts are joined with "/" and later sent as car_series; an empty value
				// fails validation in isNormal.
				tv_carBrand.setText(carBrand+"/"+carType+"/"+carSeries);
			}else  if(requestCode == REQUEST_CITY&&resultCode==Activity.RESULT_OK){
				// The chosen city is shown here and later sent as the address parameter.
				tv_carAddress.setText(data.getStringExtra("city"));
				
			}
			
		}

		@Override
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);	
				// Only the first grant result is checked; for the photo request, index 0 is
				// CAMERA, so storage access is not tested.
				if(requestCode == CALLPHONECODE){
					if(grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
						//有权限，直接打电话
						showDialog();
					}
				}else if(requestCode == REQUEST_TAKEPHOTOCODE){	
					if(grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){		
					showPicDialog();
				}	
			}
			
		}
		/**
		 * Created on the fragment's thread and used by MyCallBack to report upload results here.
		 */
		@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				
				super.handleMessage(msg);
				switch (msg.what) {
				case ASYNC_UPLOAD:		
					// Dismissed before the reply is examined, so the progress dialog closes
					// whatever the result.
					dialog.dismiss();
					CommonJsonModel jsonModel = (CommonJsonModel) msg.obj;		
					Log.e("---------", jsonModel.toString());
					// On "ok" the server message is shown, the temporary JPEGs are deleted, the
					// list goes back to the placeholder alone and all three fields are cleared.
					if ("ok".equals(jsonModel.getRes())) {
                        new com.calnetia.goodcarmall.widget.AlertDialog(getActivity()).builder()
                                .setTitle("提示")
                                .setMsg(jsonModel.getMsg())
                                .setNegativeButton("确定", null).show();
                        for(String key:files.keySet()){
                            files.get(key).delete();
                        }
                        picPaths.clear();
                        picPaths.add(null);
                        mAdapter.notifyDataSetChanged();
                        tv_carAddress.setText("");
                        tv_carBrand.setText("");
                        et_carNum.setText("");
                    } else if ("confirm".equals(jsonModel.getRes())) {
                        new com.calnetia.goodcarmall.widget.AlertDialog(getActivity()).builder()
                                .setTitle("提示")
                                .setMsg(jsonModel.getMsg())
                                .setNegativeButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        upLoadSaleInfo(true);

                                    }
                                }).setPositiveButton("取消", null).show();
                    }

                    break;
				// A network error only closes the progress dialog; the form and photos stay as
				// they were, so the user can submit again.
				case MyCallBack.NET_ERROR:
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		};
}
