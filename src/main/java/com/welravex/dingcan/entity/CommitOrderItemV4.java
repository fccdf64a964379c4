/*
 * Immutable pair of a dish id and a portion count, carried in CommitOrderV4Request's item list;
 * the constructor accepts any values without checking them.
 */
package com.welravex.dingcan.entity;

/**
 * One cart line of an order: the dish and how many portions.
 */
public class CommitOrderItemV4 {
    private long dishesId;
    private int num;

    public CommitOrderItemV4(long dishesId, int num) {
        this.dishesId = dishesId;
        this.num = num;
    }

    public long getDishesId() {
        return dishesId;
    }

    public int getNum() {
        return num;
    }
}
