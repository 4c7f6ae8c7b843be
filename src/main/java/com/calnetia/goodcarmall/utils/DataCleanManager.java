/*
 * Adds up file sizes recursively and formats the total, and empties the app's internal and
 * external cache directories. Both walks treat a missing directory, or a null listing from
 * listFiles, as empty instead of failing.
 */
package com.calnetia.goodcarmall.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除
 */
public class DataCleanManager {

    /**
     * 获取缓存大小
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 清除本应用内部缓存和外部缓存
     */
    public static void cleanApplicationData(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // deleteFilesByDirectory then returns early.
        deleteFilesByDirectory(context.getExternalCacheDir());
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            if (item.isDirectory()) {
                // Contents are removed first because File.delete fails on a non-empty directory.
                // The top directory passed in is kept, only emptied.
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * Each step divides by 1024: 1536 bytes gives 1.5 and prints "1.50KB", 3145728 bytes prints
     * "3.00MB", and anything under 1024 bytes prints "0K". Values are rounded half up to two
     * decimals.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
