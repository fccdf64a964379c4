/*
 * Holds the string return codes and action codes the app uses, and maps each action code to the
 * response class for it. The static block fills the map once when the class loads, and findClass
 * only reads it afterwards. Any code without an entry resolves to BaseResponse, including codes
 * declared here such as LOGOUT_ACTION_CODE or COMMIT_ORDER_V4_ACTION_CODE. Giving a new action its
 * own response type takes both a constant and a put in the static block.
 */
package com.welravex.dingcan.util;

import com.welravex.dingcan.entity.response.AdDetailsResponse;
import com.welravex.dingcan.entity.response.AdListV2Response;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.ChargeResponse;
import com.welravex.dingcan.entity.response.CheckBalancePayResponse;
import com.welravex.dingcan.entity.response.CheckPauseServiceResponse;
import com.welravex.dingcan.entity.response.CommentListV2Response;
import com.welravex.dingcan.entity.response.DishesCategoryResponse;
import com.welravex.dingcan.entity.response.DishesOfRestaurantV2Response;
import com.welravex.dingcan.entity.response.FavDishesLbsResponse;
import com.welravex.dingcan.entity.response.GetAddressResponse;
import com.welravex.dingcan.entity.response.GetAddressV2Response;
import com.welravex.dingcan.entity.response.ImproveProfileResponse;
import com.welravex.dingcan.entity.response.IndexResponse;
import com.welravex.dingcan.entity.response.LoginResponse;
import com.welravex.dingcan.entity.response.MineCommentListV2Response;
import com.welravex.dingcan.entity.response.MineInfoResponse;
import com.welravex.dingcan.entity.response.MineInfoV3Response;
import com.welravex.dingcan.entity.response.MineTodayUnCloseOrderResponse;
import com.welravex.dingcan.entity.response.ModifyPasswordResponse;
import com.welravex.dingcan.entity.response.OrderDetailResponse;
import com.welravex.dingcan.entity.response.OrdersCenterResponse;
import com.welravex.dingcan.entity.response.RandomDishesLbsV3Response;
import com.welravex.dingcan.entity.response.RegisterV2Response;
import com.welravex.dingcan.entity.response.RegisterVerificationCodeResponse;
import com.welravex.dingcan.entity.response.ResetPasswordVerificationCodeResponse;
import com.welravex.dingcan.entity.response.RestaurantCategoryResponse;
import com.welravex.dingcan.entity.response.RestaurantDetailResponse;
import com.welravex.dingcan.entity.response.RestaurantListLbsV3Response;
import com.welravex.dingcan.entity.response.SearchDishesOfRestaurantResponse;
import com.welravex.dingcan.entity.response.SearchRestaurantLbsV3Response;
import com.welravex.dingcan.entity.response.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class GpConstants {

    /**
     * Return codes are strings rather than numbers, so leading zeros are part of the value.
     */
    public final static String RES_OK = "0000";//return code
    public final static String FAIL_LOGIN = "-1004";//return code

    /**
     * Action codes are used as exact string keys in CLASS_MAP through HashMap equality, so "101"
     * and "0101" would be different codes.
     */
    public final static String LOGIN_ACTION_CODE = "101";
    public final static String UPDATE_ACTION_CODE = "102";
    public final static String REGISTER_AUTH_ACTION_CODE = "103";
    public final static String RESET_AUTH_ACTION_CODE = "105";
    public final static String RESET_PASSWORD_ACTION_CODE = "106";
    public final static String REGISTER_ACTION_CODE = "108";
    public final static String CALL_RECORD_CODE = "107";

    public final static String RESTAURANT_LIST_LBS_ACTION_CODE = "213";
    public final static String RESTAURANT_CATEGORY_LIST_LBS_ACTION_CODE = "214";
    public final static String DISHES_OF_RESTAURANT_V2_ACTION_CODE = "215";
    public final static String DISHES_CATEGORY_LIST_ACTION_CODE = "216";
    /**
     * No class is registered for this code, so findClass returns BaseResponse for it.
     */
    public final static String COMMIT_ORDER_V4_ACTION_CODE = "217";
    public final static String RESTAURANT_DETAILS_ACTION_CODE = "219";
    public final static String FAV_DISHESLBS_LIST_ACTION_CODE = "222";
    public final static String ERROR_CORRECTTION_ACTION_CODE = "223";
    public final static String AD_LIST_V2_ACTION_CODE = "225";
    public final static String AD_DETAILS_ACTION_CODE = "226";
    public final static String COMMIT_GRADE_ACTION_CODE = "227";
    public final static String MINE_COMMENT_LIST_ACTION_CODE = "228";
    public final static String COMMENT_OF_RESTAURANT_LIST_ACTION_CODE = "229";
    public final static String CHECK_BALANCE_PAY_ACTION_CODE = "230";


    public final static String RANDOM_DISHES_LBS_ACTION_CODE = "404";

    /**
     * The favourite add and remove codes, like the address save, set-default and delete codes
     * below, have no CLASS_MAP entry and resolve to BaseResponse.
     */
    public final static String ADD_FAV_DISHES_ACTION_CODE = "301";
    public final static String REMOVE_FAV_DISHES_ACTION_CODE = "302";

    public final static String ADD_FAV_RESTAURANT_ACTION_CODE = "305";
    public final static String REMOVE_FAV_RESTAURANT_ACTION_CODE = "306";


    public final static String SEARCH_RESTAURANT_LBS_V3_ACTION_CODE = "507";
    public final static String SEARCH_DISHES_OF_RESTAURANT_ACTION_CODE = "508";

    /**
     * Declared apart from the other 2xx codes, but registered in CLASS_MAP like them, mapping to
     * CheckPauseServiceResponse.
     */
    public final static String CHECK_PAUSE_SERVICE_CODE = "209";


    public final static String GET_ADDRESS_ACTION_CODE = "610";
    public final static String GET_ADDRESS_LIST_ACTION_CODE = "617";
    public final static String ADDRESS_SAVE_ACTION_CODE = "609";
    public final static String SET_DEFAULT_ADDRESS_ACTION_CODE = "618";
    public final static String DEL_ADDRESS_ACTION_CODE = "619";

    public final static String UPLOAD_HEAD_ACTION_CODE = "626";

    public final static String MODIFY_PASSWORD_ACTION_CODE = "606";
    public final static String REMOVE_ORDER_ACTION_CODE = "603";
    public final static String INDEX_ACTION_CODE = "627";
    public final static String ORDERS_HISTORY_ACTION_CODE = "628";
    public final static String ORDERS_DETAIL_ACTION_CODE = "621";
    public final static String ORDERS_CURRENT_ACTION_CODE = "622";
    public final static String ORDERS_CLOSE_ACTION_CODE = "625";
    public final static String IMPROVE_INFO_ACTION_CODE = "623";
    /**
     * Two codes for the same kind of data: 629 maps to MineInfoV3Response and 601 to
     * MineInfoResponse, so the code a caller passes decides which response class it gets.
     */
    public final static String MINE_INFO_ACTION_CODE = "629";
    public final static String MINE_INFO_OLD_ACTION_CODE = "601";
    public final static String CHARGE_ACTION_CODE = "701";
    public final static String LOGOUT_ACTION_CODE = "607";
    public final static String FEEDBACK_ACTION_CODE = "612";


    /**
     * Keyed by action code and written only in the static block below. Class initialization
     * completes before any findClass call, so readers always see the full map.
     */
    private static final Map<String, Class> CLASS_MAP = new HashMap<>();

    /**
     * Returns the registered class, or BaseResponse when there is none, so the result is never
     * null. For example, "101" gives LoginResponse and "607" gives BaseResponse. Null also gives
     * BaseResponse, because HashMap accepts a null key and finds no entry for it.
     */
    public static Class findClass(String actionCode) {
        Class clz = CLASS_MAP.get(actionCode);
        if (clz == null) {
            clz = BaseResponse.class;
        }
        return clz;
    }

    static {
        // Runs once at class load. Each code is put only once; a second put for the same code
        // would silently replace the earlier class.
        CLASS_MAP.put(LOGIN_ACTION_CODE, LoginResponse.class);
        CLASS_MAP.put(UPDATE_ACTION_CODE, UpdateResponse.class);
        CLASS_MAP.put(REGISTER_AUTH_ACTION_CODE, RegisterVerificationCodeResponse.class);
        CLASS_MAP.put(REGISTER_ACTION_CODE, RegisterV2Response.class);

        CLASS_MAP.put(RESTAURANT_LIST_LBS_ACTION_CODE, RestaurantListLbsV3Response.class);
        CLASS_MAP.put(MINE_COMMENT_LIST_ACTION_CODE, MineCommentListV2Response.class);
        CLASS_MAP.put(RESTAURANT_CATEGORY_LIST_LBS_ACTION_CODE, RestaurantCategoryResponse.class);
        CLASS_MAP.put(DISHES_CATEGORY_LIST_ACTION_CODE, DishesCategoryResponse.class);
        CLASS_MAP.put(RESTAURANT_DETAILS_ACTION_CODE, RestaurantDetailResponse.class);
        CLASS_MAP.put(COMMENT_OF_RESTAURANT_LIST_ACTION_CODE, CommentListV2Response.class);
        CLASS_MAP.put(FAV_DISHESLBS_LIST_ACTION_CODE, FavDishesLbsResponse.class);
        CLASS_MAP.put(GET_ADDRESS_ACTION_CODE, GetAddressResponse.class);
        CLASS_MAP.put(GET_ADDRESS_LIST_ACTION_CODE, GetAddressV2Response.class);
        CLASS_MAP.put(ORDERS_HISTORY_ACTION_CODE, OrdersCenterResponse.class);
        CLASS_MAP.put(ORDERS_DETAIL_ACTION_CODE, OrderDetailResponse.class);
        CLASS_MAP.put(ORDERS_CURRENT_ACTION_CODE, MineTodayUnCloseOrderResponse.class);

        CLASS_MAP.put(RANDOM_DISHES_LBS_ACTION_CODE, RandomDishesLbsV3Response.class);

        CLASS_MAP.put(SEARCH_RESTAURANT_LBS_V3_ACTION_CODE, SearchRestaurantLbsV3Response.class);
        CLASS_MAP.put(DISHES_OF_RESTAURANT_V2_ACTION_CODE, DishesOfRestaurantV2Response.class);
        CLASS_MAP.put(SEARCH_DISHES_OF_RESTAURANT_ACTION_CODE, SearchDishesOfRestaurantResponse.class);

        CLASS_MAP.put(CHECK_PAUSE_SERVICE_CODE, CheckPauseServiceResponse.class);
        CLASS_MAP.put(AD_LIST_V2_ACTION_CODE, AdListV2Response.class);
        CLASS_MAP.put(AD_DETAILS_ACTION_CODE, AdDetailsResponse.class);
        CLASS_MAP.put(INDEX_ACTION_CODE, IndexResponse.class);
        CLASS_MAP.put(RESET_AUTH_ACTION_CODE, ResetPasswordVerificationCodeResponse.class);
        CLASS_MAP.put(MODIFY_PASSWORD_ACTION_CODE, ModifyPasswordResponse.class);
        CLASS_MAP.put(IMPROVE_INFO_ACTION_CODE, ImproveProfileResponse.class);
        CLASS_MAP.put(MINE_INFO_ACTION_CODE, MineInfoV3Response.class);
        CLASS_MAP.put(CHARGE_ACTION_CODE, ChargeResponse.class);
        CLASS_MAP.put(CHECK_BALANCE_PAY_ACTION_CODE, CheckBalancePayResponse.class);
        CLASS_MAP.put(MINE_INFO_OLD_ACTION_CODE, MineInfoResponse.class);

    }
}
