// Stand-in for the app's backend, restaurant area: nearby list and search, details, menu and dish
// search, favourites, favourite dishes near the user, comments, error reports and the "takes orders
// now" check.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Restaurants {

    static void register(Map<String, Call.Action> m) {
        m.put("209", Restaurants::checkOpen);
        m.put("213", c -> c.page(nearby(c, ""), "restaurantListLbsV3List"));
        m.put("507", c -> c.page(nearby(c, c.str("keyword").trim()), "searchRestaurantLbsV3List"));
        m.put("219", Restaurants::detail);
        m.put("215", Restaurants::dishes);
        m.put("508", Restaurants::searchDishes);
        m.put("222", Restaurants::favDishes);
        m.put("223", Restaurants::errorReport);
        m.put("229", Restaurants::comments);
        m.put("301", c -> favDish(c, true));
        m.put("302", c -> favDish(c, false));
        m.put("305", c -> favRestaurant(c, true));
        m.put("306", c -> favRestaurant(c, false));
    }

    static State.Restaurant restaurant(Call c) {
        State.Restaurant r = c.st.restaurants.get(c.num("restaurantId", -1));
        if (r == null) {
            throw Call.fail("2001", "餐馆不存在");
        }
        return r;
    }

    static int grade(State.Restaurant r) {
        return (int) Math.round((r.speedGrade + r.tasteGrade + r.weightGrade) / 3);
    }

    static JsonObject checkOpen(Call c) {
        String reason = c.st.notTakingOrders(restaurant(c));
        if (reason != null) {
            throw Call.fail("2091", reason);
        }
        return Call.obj("pause", 0);
    }

    /** One restaurant row; the fields of RestaurantListLbsV3 (also those of SearchRestaurantLbsV3). */
    static JsonObject row(Call c, State.Restaurant r, double metres, State.User u) {
        return Call.obj("id", r.id, "merchantId", r.merchantId, "name", r.name, "address", r.address,
                "tel", r.tel, "joinUs", 1, "joinUsByTel", 0, "grade", grade(r),
                "salesVolume", c.st.restaurantSales(r), "lat", r.lat, "lon", r.lon,
                "distance", State.distanceText(metres), "takeOutPrice", r.takeOutPrice,
                "minTakeOutFee", r.minTakeOutFee, "lunchStartTime", r.lunchStartTime,
                "lunchEndTime", r.lunchEndTime, "dinnerStartTime", r.dinnerStartTime,
                "dinnerEndTime", r.dinnerEndTime, "suspend", r.suspend,
                "fav", u != null && u.favRestaurants.contains(r.id) ? 1 : 0,
                "distanceToFar", metres > 10000 ? 1 : 0, "recommend", r.recommend);
    }

    /** Restaurants within the radius, of the category, matching the keyword, in the asked order. */
    static List<JsonObject> nearby(Call c, String keyword) {
        double lat = c.dbl("lat", 0);
        double lon = c.dbl("lon", 0);
        double radius = c.dbl("distance", 800);
        long category = c.num("categoryId", -1);
        int orderBy = (int) c.num("orderBy", -1);
        State.User u = c.userOrNull();
        List<State.Restaurant> list = new ArrayList<>();
        for (State.Restaurant r : c.st.restaurants.values()) {
            if ((radius <= 0 || State.distance(lat, lon, r.lat, r.lon) <= radius)
                    && (category == -1 || r.categoryId == category)
                    && (keyword.isEmpty() || r.name.contains(keyword))) {
                list.add(r);
            }
        }
        Comparator<State.Restaurant> near = Comparator.comparingDouble(r -> State.distance(lat, lon, r.lat, r.lon));
        Comparator<State.Restaurant> order;
        if (orderBy == 1) {
            order = near;
        } else if (orderBy == 2) {
            order = Comparator.comparing((State.Restaurant r) -> r.createdAt).reversed();
        } else if (orderBy == 3) {
            order = Comparator.comparingLong((State.Restaurant r) -> c.st.restaurantSales(r)).reversed();
        } else {
            // The default order: open restaurants first, recommended ones first among them, then the nearest.
            order = Comparator.comparingInt((State.Restaurant r) -> r.suspend)
                    .thenComparingInt(r -> -r.recommend).thenComparing(near);
        }
        list.sort(order);
        List<JsonObject> rows = new ArrayList<>();
        for (State.Restaurant r : list) {
            rows.add(row(c, r, State.distance(lat, lon, r.lat, r.lon), u));
        }
        return rows;
    }

    static JsonObject detail(Call c) {
        State.Restaurant r = restaurant(c);
        State.User u = c.userOrNull();
        return Call.obj("restaurantId", r.id, "name", r.name, "address", r.address, "tel", r.tel,
                "lat", r.lat, "lon", r.lon, "speedGrade", (int) Math.round(r.speedGrade),
                "tasteGrade", (int) Math.round(r.tasteGrade), "weightGrade", (int) Math.round(r.weightGrade),
                "minTakeOutFee", r.minTakeOutFee, "takeOutPrice", r.takeOutPrice,
                "lunchStartTime", r.lunchStartTime, "lunchEndTime", r.lunchEndTime,
                "dinnerStartTime", r.dinnerStartTime, "dinnerEndTime", r.dinnerEndTime,
                "remark", r.remark == null ? "" : r.remark,
                "fav", u != null && u.favRestaurants.contains(r.id) ? 1 : 0);
    }

    /** One dish row with its restaurant's fields (DishesOfRestaurantV2). */
    static JsonObject dishRow(Call c, State.Dish d, State.User u) {
        State.Restaurant r = d.restaurant;
        return Call.obj("dishesId", d.id, "dishesName", d.name, "restaurantId", r.id, "suspend", r.suspend,
                "merchantId", r.merchantId, "restaurantName", r.name, "address", r.address, "tel", r.tel,
                "price", d.price, "takeOutPrice", r.takeOutPrice, "minTakeOutFee", r.minTakeOutFee,
                "fav", u != null && u.favDishes.contains(d.id) ? 1 : 0, "joinUs", 1, "joinUsByTel", 0,
                "salesVolume", c.st.dishSales(d));
    }

    static List<State.Dish> menu(Call c, String keyword) {
        State.Restaurant r = restaurant(c);
        long category = c.num("categoryId", -1);
        int orderBy = (int) c.num("orderBy", -1);
        List<State.Dish> list = new ArrayList<>();
        for (State.Dish d : r.dishes) {
            if ((category == -1 || d.categoryId == category) && (keyword.isEmpty() || d.name.contains(keyword))) {
                list.add(d);
            }
        }
        if (orderBy == 1) {
            list.sort(Comparator.comparingDouble(d -> d.price));
        } else if (orderBy == 2) {
            list.sort(Comparator.comparingLong((State.Dish d) -> c.st.dishSales(d)).reversed());
        }
        return list;
    }

    static JsonObject dishes(Call c) {
        State.User u = c.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (State.Dish d : menu(c, "")) {
            rows.add(dishRow(c, d, u));
        }
        return c.page(rows, "dishesOfRestaurantV2List");
    }

    static JsonObject searchDishes(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (State.Dish d : menu(c, c.str("keyword").trim())) {
            rows.add(Call.obj("dishesId", d.id, "dishesName", d.name, "price", d.price));
        }
        return c.page(rows, "searchDishesOfRestaurantList");
    }

    static JsonObject favDishes(Call c) {
        State.User u = c.user();
        double lat = c.dbl("lat", 0);
        double lon = c.dbl("lon", 0);
        double radius = c.dbl("distance", 800);
        List<State.Dish> list = new ArrayList<>();
        for (State.Dish d : c.st.dishes.values()) {
            boolean fav = u.favDishes.contains(d.id);
            if ((fav || c.st.orderedNum(u, d) >= 3)
                    && (radius <= 0 || State.distance(lat, lon, d.restaurant.lat, d.restaurant.lon) <= radius)) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparingLong((State.Dish d) -> c.st.orderedNum(u, d)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (State.Dish d : list) {
            JsonObject o = dishRow(c, d, u);
            o.addProperty("orderedNum", c.st.orderedNum(u, d));
            o.addProperty("favType", u.favDishes.contains(d.id) ? 1 : 2);
            rows.add(o);
        }
        return c.page(rows, "favDishesLbsList");
    }

    static JsonObject errorReport(Call c) {
        State.User u = c.user();
        State.Restaurant r = restaurant(c);
        State.Note n = new State.Note();
        n.userId = u.id;
        n.kind = "error";
        n.text = r.name + " 类型" + c.num("errorType", 0) + " 菜品" + c.num("dishesId", -1) + " "
                + c.str("errorInfo") + " " + c.str("remark");
        n.createdAt = c.st.now();
        c.st.notes.add(n);
        return null;
    }

    /** The mean of the three grades (0-10), to one decimal. */
    static double avgGrade(State.Comment cm) {
        return Math.round((cm.speedGrade + cm.tasteGrade + cm.weightGrade) * 10 / 3.0) / 10.0;
    }

    static JsonObject commentRow(State.Comment cm) {
        return Call.obj("userName", cm.userName, "comment", cm.comment, "dishesNames", cm.dishesNames,
                "createdAt", cm.createdAt, "avgGrade", avgGrade(cm));
    }

    static JsonObject comments(Call c) {
        List<State.Comment> list = c.st.commentsOf(restaurant(c));
        List<JsonObject> rows = new ArrayList<>();
        for (State.Comment cm : list) {
            rows.add(commentRow(cm));
        }
        JsonObject o = c.page(rows, "commentList");
        o.addProperty("total", (long) rows.size());
        return o;
    }

    static JsonObject favDish(Call c, boolean add) {
        State.User u = c.user();
        State.Dish d = c.st.dishes.get(c.num("dishesId", -1));
        if (d == null) {
            throw Call.fail("3011", "菜品不存在");
        }
        if (add) {
            u.favDishes.add(d.id);
        } else {
            u.favDishes.remove(d.id);
        }
        return null;
    }

    static JsonObject favRestaurant(Call c, boolean add) {
        State.User u = c.user();
        State.Restaurant r = restaurant(c);
        if (add) {
            u.favRestaurants.add(r.id);
        } else {
            u.favRestaurants.remove(r.id);
        }
        return null;
    }
}
