/*
 * Carries the share request that Gson builds from a script's JSON. There are only getters and no
 * setters, so every value comes from deserialization, and any field missing from the JSON stays
 * null.
 */
package com.galvilix.ffmodule.bean;

import java.io.Serializable;

/**
 * 分享参数，由 Gson 从 JS 传来的 JSON 填充
 */
public class ShareBean implements Serializable {
    //"1" 图片海报分享，其它为链接/小程序分享
    private String type;
    //Base64 海报图片
    private String shareImage;
    private String url;
    //缩略图地址
    private String mainimageurl;
    private String title;
    private String content;
    /**
     * In the mini-program share test, productId 7 ends up in the path
     * pages/product/productDetail?id=7.
     */
    private String productId;

    public String getType() {
        return type;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getUrl() {
        return url;
    }

    public String getMainimageurl() {
        return mainimageurl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getProductId() {
        return productId;
    }
}
