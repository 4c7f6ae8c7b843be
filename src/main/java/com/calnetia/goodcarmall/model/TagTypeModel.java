package com.calnetia.goodcarmall.model;

/**
 * One filter tag of the used-car list: type is the request parameter name (car_brand_search...),
 * content its value.
 */
public class TagTypeModel {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
