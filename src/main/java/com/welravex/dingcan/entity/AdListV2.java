/*
 * Read-only ad record of id, title, image URL and size; being Serializable and setter-free, its
 * fields get values only through deserialization or reflection.
 */
package com.welravex.dingcan.entity;

import java.io.Serializable;

public class AdListV2 implements Serializable {
    private long adId;
    private String title;
    private String adImgUrl;
    private int size;

    public long getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public int getSize() {
        return size;
    }
}
