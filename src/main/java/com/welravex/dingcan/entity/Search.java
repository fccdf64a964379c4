/*
 * Immutable name and id pair, set once in the constructor; the name is not checked for null.
 */
package com.welravex.dingcan.entity;

/**
 * One row of a search result list: the text shown and the id of what it stands for.
 */
public class Search {
    private String name;
    private long id;

    public Search(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
