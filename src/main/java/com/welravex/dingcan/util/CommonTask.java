/*
 * Fires one-off server requests from an activity: adding and removing favorite restaurants and
 * dishes, logging out, and refreshing the two category lists. All of them go through
 * AsyncHttpTask, so each one is skipped silently when there is no network. The category refreshes
 * save the returned lists to preferences on success, while the rest ignore the outcome.
 */
package com.welravex.dingcan.util;

import android.app.Activity;

import com.welravex.dingcan.DingCanApp;
import com.welravex.dingcan.entity.request.AddFavRequest;
import com.welravex.dingcan.entity.request.AddFavRestaurantRequest;
import com.welravex.dingcan.entity.request.BaseRequest;
import com.welravex.dingcan.entity.request.DishesCategoryRequest;
import com.welravex.dingcan.entity.request.LogoutRequest;
import com.welravex.dingcan.entity.request.RemoveFavRequest;
import com.welravex.dingcan.entity.request.RemoveFavRestaurantRequest;
import com.welravex.dingcan.entity.request.RestaurantCategoryRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.DishesCategoryResponse;
import com.welravex.dingcan.entity.response.RestaurantCategoryResponse;

public class CommonTask {

    private CommonTask() {

    }

    /**
     * The id is sent as given; nothing here checks that it exists.
     */
    public static final void favRestaurant(Activity activity, long restaurantId) {
        baseSend(activity, new AddFavRestaurantRequest(restaurantId));
    }

    public static final void cancelFavRestaurant(Activity activity, long restaurantId) {
        baseSend(activity, new RemoveFavRestaurantRequest(restaurantId));
    }

    public static final void favDishes(Activity activity, long dishesId) {
        baseSend(activity, new AddFavRequest(dishesId));
    }

    public static final void cancelFavDishes(Activity activity, long dishesId) {
        baseSend(activity, new RemoveFavRequest(dishesId));
    }

    public static final void logout(Activity activity) {
        baseSend(activity, new LogoutRequest());
    }

    public static final void updateDishesCategory(Activity activity) {
        new AsyncHttpTask<DishesCategoryResponse>(activity) {
            @Override
            public void onNormal(DishesCategoryResponse dishesCategoryResponse) {
                // Runs only on a RES_OK reply, and writes through a PreferenceUtils built on the
                // application instance rather than on the passed activity.
                new PreferenceUtils(DingCanApp.getInstance()).setDishesCategory(dishesCategoryResponse
                        .getDishesCategoryLists());
            }
        }.send(new DishesCategoryRequest());
    }

    public static final void updateRestaurantCategory(Activity activity) {
        new AsyncHttpTask<RestaurantCategoryResponse>(activity) {
            @Override
            public void onNormal(RestaurantCategoryResponse restaurantCategoryResponse) {
                // Follows the same pattern as the dishes refresh, storing restaurant categories
                // instead.
                new PreferenceUtils(DingCanApp.getInstance()).setRestaurantCategory(restaurantCategoryResponse
                        .getRestaurantCategoryLists());
            }
        }.send(new RestaurantCategoryRequest());
    }

    /**
     * Uses the plain AsyncHttpTask, whose hooks are all empty, so no result, error or missing
     * network is reported back to the caller.
     */
    public static final void baseSend(Activity activity, BaseRequest baseRequest) {
        new AsyncHttpTask<BaseResponse>(activity).send(baseRequest);
    }

}
