/*
 * Serializable holder for an activity id string, an int wait_time, a res string and an
 * OpenscreenInfoBean carrying path, link, image, title and sharing strings. Accessors only store
 * and return values. The outer class is Serializable and holds an OpenscreenInfoBean, so that
 * nested class must be Serializable too. Otherwise writing a LaunchModel with a non-null
 * openscreen_info would throw NotSerializableException.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class LaunchModel implements Serializable {

    private String activity_id;
    /**
     * Primitive, so it reads 0 until set; this class does not fix the unit.
     */
    private int wait_time;
    private String res;
    /**
     * Null until set; a null value here serializes without error and reads back as null.
     */
    private OpenscreenInfoBean openscreen_info;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public int getWait_time() {
        return wait_time;
    }

    public void setWait_time(int wait_time) {
        this.wait_time = wait_time;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public OpenscreenInfoBean getOpenscreen_info() {
        return openscreen_info;
    }

    public void setOpenscreen_info(OpenscreenInfoBean openscreen_info) {
        this.openscreen_info = openscreen_info;
    }

    /**
     * Static, so it can be serialized on its own without an outer LaunchModel. No serialVersionUID
     * is declared, so adding or removing a field alters the computed version. Older serialized
     * copies then fail to read back with InvalidClassException.
     */
    public static class OpenscreenInfoBean implements Serializable {

        private String activity_path;

        public String getActivity_path() {
            return activity_path;
        }

        public void setActivity_path(String activity_path) {
            this.activity_path = activity_path;
        }

        private String share_path;
        private String link;
        private String img_src;
        private String title;
        private String share_title;
        private String mobile_img_src;
        private String share_content;
        private String share_img_path;

        public String getShare_path() {
            return share_path;
        }

        public void setShare_path(String share_path) {
            this.share_path = share_path;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getMobile_img_src() {
            return mobile_img_src;
        }

        public void setMobile_img_src(String mobile_img_src) {
            this.mobile_img_src = mobile_img_src;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_img_path() {
            return share_img_path;
        }

        public void setShare_img_path(String share_img_path) {
            this.share_img_path = share_img_path;
        }
    }
}
