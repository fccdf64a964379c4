/*
 * Read-only record of one status change: an int status code, the time as an unparsed String, and
 * free remark text.
 */
package com.welravex.dingcan.entity;

/**
 * One status change of an order (see util/StatusConstants); remark holds the reason for a
 * cancellation.
 */
public class OrderDetailStatusTimeline {
    private int status;
    private String createdAt;
    private String remark;

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRemark() {
        return remark;
    }
}
