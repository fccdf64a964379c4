/*
 * Adds no fields or methods of its own. The constructor passes all twenty-two arguments to
 * RestaurantListLbsV3's constructor in the same order, so any change to that parameter list must
 * be mirrored here.
 */
package com.welravex.dingcan.entity;

/**
 * A restaurant search result; it carries the same data as a RestaurantListLbsV3 row.
 */
public class SearchRestaurantLbsV3 extends RestaurantListLbsV3 {

    public SearchRestaurantLbsV3(long id, String merchantId,
                                 String name, String address, String tel,
                                 int joinUs, int joinUsByTel, int grade,
                                 long salesVolume, double lat, double lon,
                                 String distance, Float takeOutPrice, Float minTakeOutFee,
                                 String lunchStartTime, String lunchEndTime, String dinnerStartTime,
                                 String dinnerEndTime, int suspend, int fav, int distanceToFar,
                                 int recommend) {
        // The arguments are passed by position. Swapping two with the same type, such as
        // lunchStartTime and dinnerStartTime, would still compile and silently mix up the fields.
        super(id, merchantId, name, address, tel, joinUs, joinUsByTel, grade, salesVolume, lat, lon,
                distance, takeOutPrice, minTakeOutFee, lunchStartTime, lunchEndTime, dinnerStartTime,
                dinnerEndTime, suspend, fav, distanceToFar, recommend);
    }
}
