/*
 * Mutable list item that holds a name, a sortLetters grouping key, an image URL and an id. Every
 * field has a plain getter and setter, and nothing is validated, so any field may be null.
 */
package com.calnetia.goodcarmall.model;

/**
 * 品牌列表项（按首字母分组）
 */
public class GroupMemberBean {

    private String name;
    private String sortLetters;
    private String imageUrl;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
