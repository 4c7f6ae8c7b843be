/*
 * Keeps login state (session ID, user ID, username, avatar and two password-set flags) as
 * key-value pairs in the private SharedPreferences file named CALNETIA. Each method opens that
 * file lazily on first use and caches it, so every setter and getter of any instance works on the
 * same file. Setters write with commit(), which saves synchronously before returning; getters fall
 * back to defaults when a key was never written.
 */
package com.calnetia.goodcarmall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 本地存储工具类
 * <p/>
 * 保存登录时的SessionID等登录信息
 */

public class StorageUtils {

    private Context mContext;
    /**
     * Process-wide instance created by getInstance; the constructor stays public, so separate
     * instances can also exist and still see the same stored values.
     */
    private static StorageUtils storageUtils;
    private SharedPreferences sharedPreferences;

    public StorageUtils(Context context) {
        mContext = context;
    }

    /**
     * Every setter and getter opens the "CALNETIA" preferences file on first use, so all keys
     * share one file.
     */
    public static StorageUtils getInstance(Context context) {
        // Not synchronized, and the context from the first call is kept; contexts passed on later
        // calls are ignored.
        if (storageUtils == null) {
            storageUtils = new StorageUtils(context);
        }
        return storageUtils;
    }

    // 保存登录SessionID
    public void setData(String SessionID) {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LOGIN_SESSION_ID", SessionID);
        // commit() returns whether the write succeeded, but the result is discarded here and in
        // the other setters.
        editor.commit();
    }

    public void setHavePWD(Boolean is_HavePWD) {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putBoolean takes a primitive, so a null Boolean argument throws when unboxed; the same
        // holds for setHavePaymentPWD.
        editor.putBoolean("IS_HAVEPWD", is_HavePWD);
        editor.commit();
    }

    public void setHavePaymentPWD(Boolean is_HavePaymentPWD) {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IS_PAYMENT_HAVEPWD", is_HavePaymentPWD);
        editor.commit();
    }

    // 保存用户ID
    public void seUserId(String UserId) {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LOGIN_ID", UserId);
        editor.commit();
    }

    // 保存用户名和头像
    public void setLoginData(String name,String img) {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LOGIN_USERNAME", name);
        // Name and avatar are written in one commit, so they update together; setImg changes only
        // the avatar key.
        editor.putString("LOGIN_IMG", img);
        editor.commit();
    }
    // 保存头像
    public void setImg(String img) {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LOGIN_IMG", img);
        editor.commit();
    }

    // 获取登录SessionID
    public String getSessionId() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        // An empty string means no session has been saved; callers cannot tell that apart from an
        // empty ID saved through setData.
        return sharedPreferences.getString("LOGIN_SESSION_ID", "");
    }

    // 获取用户名
    public String getName() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString("LOGIN_USERNAME", "");
    }
    // 获取登录名
    public String getLoginName() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        // Reads LOGIN_NAME, a key no setter in this class writes; setLoginData stores the username
        // under LOGIN_USERNAME, which getName reads.
        return sharedPreferences.getString("LOGIN_NAME", "");
    }
    // 获取头像
    public String getImg() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString("LOGIN_IMG", "");
    }
    // 获取用户ID
    public String getUserId() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString("LOGIN_ID", "");
    }

    // 获取是否设置过密码
    public Boolean getHavePWD() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        // Defaults to true when the flag was never written, so a fresh install reports a password
        // as already set.
        return sharedPreferences.getBoolean("IS_HAVEPWD", true);
    }

    // 获取是否设置过支付密码
    public Boolean getHavePaymentPWD() {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("CALNETIA",
                    Context.MODE_PRIVATE);
        }
        // Reads and logs the flag at error level before reading it again for the return value.
        Log.e("--IS_PAYMENT_HAVEPWD---",sharedPreferences.getBoolean("IS_PAYMENT_HAVEPWD", true)+"      ");

        return sharedPreferences.getBoolean("IS_PAYMENT_HAVEPWD", true);
    }
}
