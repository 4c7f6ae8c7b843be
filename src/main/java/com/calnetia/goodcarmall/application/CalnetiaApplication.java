/*
 * In onCreate it records the Application instance, initialises xUtils, and creates the WeChat and
 * Weibo SDK handles and a Glide cache helper, all exposed through static getters. Those getters
 * return null until onCreate has run. Public static fields also carry values between screens, such
 * as the search command described below.
 */
package com.calnetia.goodcarmall.application;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.calnetia.goodcarmall.model.LoginJsonData;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.x;

public class CalnetiaApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    /** 首页跳转买车页时的筛选命令（price/brand/type/url/clear/goSearch）及其内容 */
    public static String carSearch;
    public static String content;
    public static LoginJsonData globalLoginModel;
    public static String globalUserId;

    private static CalnetiaApplication instance;
    private static IWXAPI iwxapi;
    private static IWeiboShareAPI weiboAPI;
    private static BitmapUtils bitmapUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance is non-null from here on; PersistentCookieJar uses it as its
        // Context.
        instance = this;
        x.Ext.init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        weiboAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
        bitmapUtils = new BitmapUtils(this);
    }

    public static CalnetiaApplication getInstance() {
        return instance;
    }

    public static IWXAPI getIwxapi() {
        return iwxapi;
    }

    public static IWeiboShareAPI getWeiboAPI() {
        return weiboAPI;
    }

    public static BitmapUtils getGlobalBitmapUtils() {
        return bitmapUtils;
    }

    /**
     * 应用的图片缓存（Glide 的内存缓存与磁盘缓存）
     */
    public static class BitmapUtils {
        private final Context context;

        BitmapUtils(Context context) {
            // Keeps the application context rather than the caller's, so the helper can outlive
            // any Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
         * split. Disk clearing finishes asynchronously after this method returns.
         */
        public void clearCache() {
            Glide.get(context).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        }
    }
}
