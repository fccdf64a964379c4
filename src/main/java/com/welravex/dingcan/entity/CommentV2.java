/*
 * Holds one comment for display; it has only getters, so its values are fixed once the object has
 * been filled.
 */
package com.welravex.dingcan.entity;

/**
 * 点评. avgGrade is 0-10 (half stars); createdAt is shown as sent.
 */
public class CommentV2 {
    private String userName;
    private String comment;
    private String dishesNames;
    private String createdAt;
    /**
     * Example: avgGrade 7 shows as three and a half stars, and 10 as five.
     */
    private float avgGrade;

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return comment;
    }

    public String getDishesNames() {
        return dishesNames;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public float getAvgGrade() {
        return avgGrade;
    }
}
