/*
 * Keeps a shopping cart of dishes per restaurant page behind static methods. Each page id maps to
 * one instance that owns four maps: dish by id, count by id, and a snapshot copy of each. The
 * static map fields always point at the maps of the page made current by init or restoreInstance,
 * and every cart operation works on those. So a page must call init, or restoreInstance when it
 * becomes visible again, before it uses the cart. tags takes a snapshot, revert restores it, and
 * removeInstance drops the page's entry.
 */
package com.welravex.dingcan.util;

import com.welravex.dingcan.entity.DishesList;
import com.welravex.dingcan.entity.RestaurantInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RestaurantCarManager {

	//<long pagedId, RestaurantCarManager>
    private static final Map<Long, RestaurantCarManager> INSTANCE_MAP = new HashMap<Long, RestaurantCarManager>();
    private static RestaurantCarManager restaurantCarManager;
    private static Map<Long, DishesList> dishesMap;
    private static Map<Long, Integer> dishesSelectNumMap;
    private static RestaurantInfo restaurantInfo;
    private static Map<Long, DishesList> dishesMapTags;
    private static Map<Long, Integer> dishesSelectNumMapTags;
    // This page's own cart; the static maps above are the cart of the page shown last.
    private final Map<Long, DishesList> pageDishesMap = new HashMap<Long, DishesList>();
    private final Map<Long, Integer> pageDishesSelectNumMap = new HashMap<Long, Integer>();
    private final Map<Long, DishesList> pageDishesMapTags = new HashMap<Long, DishesList>();
    private final Map<Long, Integer> pageDishesSelectNumMapTags = new HashMap<Long, Integer>();
    
    /**
     * Creating an instance also makes it current, because the static fields are pointed at its
     * empty maps.
     */
    private RestaurantCarManager() {
        dishesMap = pageDishesMap;
        dishesSelectNumMap = pageDishesSelectNumMap;
        dishesMapTags = pageDishesMapTags;
        dishesSelectNumMapTags = pageDishesSelectNumMapTags;
    }
    
    /**
     * Before the first init the static maps are null, so this and every other cart method would
     * throw.
     */
    public static final boolean hasDishes(long id) {
        return dishesMap.containsKey(id);
    }
    
    /**
     * The count starts at 1 for a new dish and rises by one for each repeat. The stored item is
     * replaced by the latest one passed in. For example, adding dish 7 three times leaves a count
     * of 3 and returns 3.
     */
    public static final int addDishes(DishesList item) {
    	long id = item.getDishesId();
        int dishesSelectNum = 1;
        if(hasDishes(id)) {
            dishesSelectNum = dishesSelectNumMap.get(id);
            ++dishesSelectNum;
        }
        dishesMap.put(id, item);
        dishesSelectNumMap.put(id, dishesSelectNum);
        return dishesSelectNum;
    }
    
    /**
     * The id must already be in the cart, because its count is unboxed from the map. When the
     * count reaches zero the dish leaves both maps. The return value is the new count, so a count
     * of 1 returns 0 and the dish is removed.
     */
    public static final int reduceDishes(long id) {
        int dishesSelectNum = dishesSelectNumMap.get(id);
        --dishesSelectNum;
        if(dishesSelectNum <= 0) {
            dishesMap.remove(id);
            dishesSelectNumMap.remove(id);
        } else {
            dishesSelectNumMap.put(id, dishesSelectNum);
        }
        return dishesSelectNum;
    }
    
    /**
     * Drops the dish whatever its count. An id that is not in the cart is ignored.
     */
    public static final void removeDishes(long id) {
        dishesSelectNumMap.remove(id);
        dishesMap.remove(id);
    }
    
    /**
     * Also empties the snapshot, so a later revert restores an empty cart.
     */
    public static final void clear() {
        dishesSelectNumMap.clear();
        dishesMap.clear();
        dishesSelectNumMapTags.clear();
        dishesMapTags.clear();
    }
    
    /**
     * Like reduceDishes, this requires the id to be present.
     */
    public static final int dishesNum(long id) {
        return dishesSelectNumMap.get(id);
    }
    
    public static final int getTotalDishesNum() {
        int count = 0;
        for (int num : dishesSelectNumMap.values()) {
            count += num;
        }
        return count;
    }
    
    /**
     * Sums count times unit price over every dish. For example, two at 12.5 and one at 3.0 give
     * 28.0. Float addition can leave small rounding errors in the total.
     */
    public static final float getTotalDishesPrice() {
        float count = 0;
        for (DishesList item : dishesMap.values()) {
            count += dishesNum(item.getDishesId()) * item.getPrice();
        }
        return count;
    }
    
    public static final boolean isEmpty() {
        return dishesSelectNumMap.isEmpty();
    }
    
    /**
     * Returns a live view of the current map, not a copy. It changes as dishes are added or
     * removed and follows no particular order.
     */
    public static final Collection<DishesList> getDishesList() {
        return dishesMap.values();
    }
    
    /**
     * Replaces any cart already stored for this page id with a fresh, empty one.
     */
    public static final void init(long pageId){
        restaurantCarManager = new RestaurantCarManager();
        INSTANCE_MAP.put(pageId, restaurantCarManager);
    }
    
    /**
     * An unknown page id leaves the static maps on whichever cart was current.
     */
    public static final void restoreInstance(long pageId){
        restaurantCarManager = INSTANCE_MAP.get(pageId);
        if (restaurantCarManager != null) {
            dishesMap = restaurantCarManager.pageDishesMap;
            dishesSelectNumMap = restaurantCarManager.pageDishesSelectNumMap;
            dishesMapTags = restaurantCarManager.pageDishesMapTags;
            dishesSelectNumMapTags = restaurantCarManager.pageDishesSelectNumMapTags;
        }
    }
    
    public static final void removeInstance(long pageId){
        // Clears the static maps only when they are this page's cart, not that of a page shown since.
        if (INSTANCE_MAP.remove(pageId) == restaurantCarManager) {
            clear();
        }
    }
    
	/**
	 * Holds a single value for all pages. init and restoreInstance never change it.
	 */
	public static RestaurantInfo getRestaurantInfo() {
		return restaurantInfo;
	}
	public static void setRestaurantInfo(RestaurantInfo restaurantInfo) {
		RestaurantCarManager.restaurantInfo = restaurantInfo;
	}

	/**
	 * Copies the current cart into the snapshot maps, replacing any earlier snapshot. The
	 * DishesList objects themselves are shared, not copied.
	 */
	public static void tags(){
		dishesSelectNumMapTags.clear();
		dishesMapTags.clear();
		
		dishesSelectNumMapTags.putAll(dishesSelectNumMap);
		dishesMapTags.putAll(dishesMap);		
	}
	
	/**
	 * Discards changes made since the last tags call by copying the snapshot back. If no snapshot
	 * was taken, the cart becomes empty.
	 */
	public static void revert(){
		dishesSelectNumMap.clear();
		dishesMap.clear();
		
		dishesSelectNumMap.putAll(dishesSelectNumMapTags);
		dishesMap.putAll(dishesMapTags);		
	}	    
}
