/*
 * Serializable response with a res status, an int interval and a list of banner entries. Each
 * DataBean holds strings for an image source, an activity path, a title, and the share title,
 * content, image path and link. DataBean is Serializable as well, so the whole model, list
 * included, can go through Java serialization when the list implementation allows it. interval
 * reads 0 when the input omits it.
 */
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

    public int getInterval() {
        return interval;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String activity_path;
        private String img_src;
        private String share_content;
        private String share_img_path;
        private String share_path;
        private String share_title;
        private String title;

        public String getActivity_path() {
            return activity_path;
        }

        public String getImg_src() {
            return img_src;
        }

        public String getShare_content() {
            return share_content;
        }

        public String getShare_img_path() {
            return share_img_path;
        }

        public String getShare_path() {
            return share_path;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getTitle() {
            return title;
        }
    }
}
