package com.calnetia.goodcarmall.model;

import java.io.Serializable;
import java.util.List;

public class NewCarBannerModel implements Serializable {
    private String res;
    private int interval;
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String activity_id;
        private String activity_path;
        private String img_src;
        private String link;
        private String mobile_img_src;
        private String share_content;
        private String share_img_path;
        private String share_path;
        private String share_title;
        private String title;

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_path() {
            return activity_path;
        }

        public void setActivity_path(String activity_path) {
            this.activity_path = activity_path;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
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

        public String getShare_path() {
            return share_path;
        }

        public void setShare_path(String share_path) {
            this.share_path = share_path;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
