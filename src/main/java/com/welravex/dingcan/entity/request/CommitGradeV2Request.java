/*
 * Rating submission for an order: an order serial, restaurant and dish ids, three int grades for
 * speed, taste and weight, and free text. Every field has a getter and a setter, so a caller can
 * adjust the submission after construction. The action code and secret key stay as they were when
 * the object was built.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class CommitGradeV2Request extends BaseRequest {
    /**
     * Grades are stored exactly as passed, with no range check. restaurantId and dishesId are
     * boxed Longs, so either may be null.
     */
    public CommitGradeV2Request(String orderSn, Long restaurantId,Long dishesId, int speedGrade, int tasteGrade, int weightGrade, String content) {
        super(GpConstants.COMMIT_GRADE_ACTION_CODE);
        this.orderSn = orderSn;
        this.restaurantId = restaurantId;
        this.dishesId = dishesId;
        this.speedGrade = speedGrade;
        this.tasteGrade = tasteGrade;
        this.weightGrade = weightGrade;
        this.content = content;
    }

    private String orderSn;
    private Long restaurantId;
    private Long dishesId;
    private int speedGrade;
    private int tasteGrade;
    private int weightGrade;
    private String content;

    public String getOrderSn() {
        return orderSn;
    }

    /**
     * Changing fields through these setters does not refresh secretKey. The base constructor fixed
     * that key from the action code and timestamp alone.
     */
    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public Long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(Long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public Long getDishesId() {
        return dishesId;
    }

    public void setDishesId(Long dishesId) {
        this.dishesId = dishesId;
    }

    public int getSpeedGrade() {
        return speedGrade;
    }

    public void setSpeedGrade(int speedGrade) {
        this.speedGrade = speedGrade;
    }

    public int getTasteGrade() {
        return tasteGrade;
    }

    public void setTasteGrade(int tasteGrade) {
        this.tasteGrade = tasteGrade;
    }

    public int getWeightGrade() {
        return weightGrade;
    }

    public void setWeightGrade(int weightGrade) {
        this.weightGrade = weightGrade;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
