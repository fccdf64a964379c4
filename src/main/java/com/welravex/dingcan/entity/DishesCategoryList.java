/*
 * Immutable id and name pair; -1 is the same value that the category filter of the dish requests
 * uses for all categories.
 */
package com.welravex.dingcan.entity;

/**
 * 菜品分类; id -1 is the client's own "全部菜系".
 */
public class DishesCategoryList {
    private long id;
    private String name;

    public DishesCategoryList(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
