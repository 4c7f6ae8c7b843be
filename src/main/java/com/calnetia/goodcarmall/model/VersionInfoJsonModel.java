/*
 * Response shape for app version information: res plus a DataBean with parallel Android and iOS
 * fields for version name, numeric version code, force-update flag, download URL, release time and
 * release note, plus an Android package name. Unlike several sibling models it does not implement
 * Serializable. Callers reach every field through getData, which returns null until setData runs.
 */
package com.calnetia.goodcarmall.model;

public class VersionInfoJsonModel
{
    private DataBean data;
    private String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each platform's fields are separate members with no link between them, so setting the
     * Android values never changes the iOS ones and vice versa.
     */
    public static class DataBean {
        /**
         * The version number is text while the version code is an int, so only the code compares
         * numerically; as text, "1.10" sorts before "1.9".
         */
        private String android_version_number;
        private String ios_release_time;
        private String ios_release_note;
        private String ios_version_number;
        /**
         * Primitive int that reads 0 until set, so an unset code looks lower than any positive
         * code.
         */
        private int ios_version_code;
        private int android_version_code;
        /**
         * Primitive boolean that reads false until set, so an unset flag reads as not forced.
         */
        private boolean android_is_force_update;
        private String android_download_url;
        /**
         * Stored as a plain string with no format check.
         */
        private String android_app_package;
        /**
         * Release times are kept as unparsed text, so any date comparison needs parsing first.
         */
        private String android_release_time;
        private String ios_download_url;
        private boolean ios_is_force_update;
        /**
         * Release notes for both platforms are plain strings that stay null until set, so callers
         * that display them must handle null.
         */
        private String android_release_note;

        public String getAndroid_version_number() {
            return android_version_number;
        }

        public void setAndroid_version_number(String android_version_number) {
            this.android_version_number = android_version_number;
        }

        public String getIos_release_time() {
            return ios_release_time;
        }

        public void setIos_release_time(String ios_release_time) {
            this.ios_release_time = ios_release_time;
        }

        public String getIos_release_note() {
            return ios_release_note;
        }

        public void setIos_release_note(String ios_release_note) {
            this.ios_release_note = ios_release_note;
        }

        public String getIos_version_number() {
            return ios_version_number;
        }

        public void setIos_version_number(String ios_version_number) {
            this.ios_version_number = ios_version_number;
        }

        public int getIos_version_code() {
            return ios_version_code;
        }

        public void setIos_version_code(int ios_version_code) {
            this.ios_version_code = ios_version_code;
        }

        public int getAndroid_version_code() {
            return android_version_code;
        }

        public void setAndroid_version_code(int android_version_code) {
            this.android_version_code = android_version_code;
        }

        public boolean isAndroid_is_force_update() {
            return android_is_force_update;
        }

        public void setAndroid_is_force_update(boolean android_is_force_update) {
            this.android_is_force_update = android_is_force_update;
        }

        public String getAndroid_download_url() {
            return android_download_url;
        }

        public void setAndroid_download_url(String android_download_url) {
            this.android_download_url = android_download_url;
        }

        public String getAndroid_app_package() {
            return android_app_package;
        }

        public void setAndroid_app_package(String android_app_package) {
            this.android_app_package = android_app_package;
        }

        public String getAndroid_release_time() {
            return android_release_time;
        }

        public void setAndroid_release_time(String android_release_time) {
            this.android_release_time = android_release_time;
        }

        public String getIos_download_url() {
            return ios_download_url;
        }

        public void setIos_download_url(String ios_download_url) {
            this.ios_download_url = ios_download_url;
        }

        public boolean isIos_is_force_update() {
            return ios_is_force_update;
        }

        public void setIos_is_force_update(boolean ios_is_force_update) {
            this.ios_is_force_update = ios_is_force_update;
        }

        public String getAndroid_release_note() {
            return android_release_note;
        }

        public void setAndroid_release_note(String android_release_note) {
            this.android_release_note = android_release_note;
        }
    }
}
