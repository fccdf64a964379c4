/*
 * Wraps the list of dish categories in a response. The getter returns the stored list itself and
 * the setter replaces the reference without copying it.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.DishesCategoryList;

import java.util.List;

public class DishesCategoryResponse extends BaseResponse {

    private List<DishesCategoryList> dishesCategoryLists;

    public List<DishesCategoryList> getDishesCategoryLists() {
        return dishesCategoryLists;
    }

    public void setDishesCategoryLists(List<DishesCategoryList> dishesCategoryLists) {
        this.dishesCategoryLists = dishesCategoryLists;
    }
}
