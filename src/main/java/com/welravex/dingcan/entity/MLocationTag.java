/*
 * Adds a fixed tag to MLocation; the inherited clone returns an MLocationTag that keeps the tag,
 * because Object.clone copies the runtime class.
 */
package com.welravex.dingcan.entity;

/**
 * 常用地址: a location saved under a name the user gave it.
 */
public class MLocationTag extends MLocation {
    private String tag;

    public MLocationTag(String address, double latitude, double longitude, int type, String tag) {
        super(address, latitude, longitude, type);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
