// Stand-in for the app's backend, home-screen area: version check, categories, ads, the open-order
// badge, the shake (random dish) and call records.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Home {

    static final double SHAKE_RADIUS = 3000;

    static void register(Map<String, Call.Action> m) {
        m.put("102", Home::update);
        m.put("107", Home::callRecord);
        m.put("214", c -> Call.obj("restaurantCategoryLists", categories(c.st.seed.restaurantCategories)));
        m.put("216", c -> Call.obj("dishesCategoryLists", categories(c.st.seed.dishesCategories)));
        m.put("225", Home::ads);
        m.put("226", Home::adDetail);
        m.put("627", Home::unclosedOrders);
        m.put("404", Home::randomDish);
    }

    static JsonObject update(Call c) {
        State.Version v = c.st.seed.latestVersion;
        if (c.appVersion() < v.versionCode) {
            return Call.obj("downloadUrl", c.baseUrl() + "/download/app.apk", "updateInfo", v.updateInfo);
        }
        return Call.obj("downloadUrl", "", "updateInfo", "");
    }

    static JsonObject callRecord(Call c) {
        State.Note n = new State.Note();
        State.User u = c.userOrNull();
        n.userId = u == null ? 0 : u.id;
        n.kind = "call";
        n.text = c.str("loginName") + " -> " + c.num("restaurantId", 0);
        n.createdAt = c.st.now();
        c.st.notes.add(n);
        return null;
    }

    static com.google.gson.JsonArray categories(List<State.Category> list) {
        List<JsonObject> rows = new ArrayList<>();
        for (State.Category cat : list) {
            rows.add(Call.obj("id", cat.id, "name", cat.name));
        }
        return Call.arr(rows);
    }

    static State.Ad ad(State st, long id) {
        for (State.Ad ad : st.seed.ads) {
            if (ad.id == id) {
                return ad;
            }
        }
        return null;
    }

    static String imageUrl(Call c, State.Ad ad, int w, int h) {
        return c.baseUrl() + "/images/ad" + ad.id + "_" + w + "x" + h + ".png";
    }

    static boolean running(Call c, State.Ad ad) {
        String now = c.st.now();
        return ad.startDate.compareTo(now) <= 0 && ad.endDate.compareTo(now) >= 0;
    }

    static JsonObject ads(Call c) {
        double lat = c.dbl("lat", 0);
        double lon = c.dbl("lon", 0);
        int w = (int) c.num("width", 480);
        int h = (int) c.num("height", 800);
        // The carousel is a band across the top of the home screen.
        int bandH = Math.max(1, w * 7 / 16);
        List<JsonObject> rows = new ArrayList<>();
        for (State.Ad ad : c.st.seed.ads) {
            if (running(c, ad) && State.distance(lat, lon, ad.lat, ad.lon) <= ad.radius) {
                rows.add(Call.obj("adId", ad.id, "title", ad.title, "adImgUrl", imageUrl(c, ad, w, Math.min(bandH, h)),
                        "size", ad.size));
            }
        }
        if (rows.isEmpty()) {
            throw Call.fail("2251", "附近暂无广告");
        }
        return Call.obj("adListV2s", Call.arr(rows));
    }

    static JsonObject adDetail(Call c) {
        State.Ad ad = ad(c.st, c.num("adId", 0));
        if (ad == null || !running(c, ad)) {
            throw Call.fail("2261", "广告不存在或已下线");
        }
        State.Restaurant r = c.st.restaurants.get(ad.restaurantId);
        return Call.obj("adId", ad.id, "adType", ad.adType, "enable", 1,
                "restaurantId", ad.restaurantId, "restaurantName", r == null ? "" : r.name,
                "startDate", ad.startDate, "endDate", ad.endDate, "title", ad.title, "content", ad.content,
                "adImgUrl", imageUrl(c, ad, 640, 560), "size", ad.size,
                "nextUrl", ad.adType == 2 ? c.baseUrl() + "/ad/" + ad.id + ".html" : "");
    }

    static JsonObject unclosedOrders(Call c) {
        long n = 0;
        for (State.Order o : Orders.current(c.st, c.user())) {
            if (!State.cancelled(o)) {
                n++;
            }
        }
        return Call.obj("unCloseOrderNum", n);
    }

    static JsonObject randomDish(Call c) {
        double lat = c.dbl("lat", 0);
        double lon = c.dbl("lon", 0);
        List<State.Dish> near = new ArrayList<>();
        for (State.Restaurant r : c.st.restaurants.values()) {
            if (c.st.notTakingOrders(r) == null && State.distance(lat, lon, r.lat, r.lon) <= SHAKE_RADIUS) {
                near.addAll(r.dishes);
            }
        }
        if (near.isEmpty()) {
            throw Call.fail("4041", "附近没有找到美食，换个地方试试");
        }
        State.Dish d = near.get(c.st.randomInt(near.size()));
        State.Restaurant r = d.restaurant;
        return Call.obj("dishesId", d.id, "dishesName", d.name, "price", d.price,
                "salesVolume", c.st.dishSales(d), "restaurantId", r.id, "restaurantName", r.name,
                "merchantId", r.merchantId, "tel", r.tel,
                "distance", State.distanceText(State.distance(lat, lon, r.lat, r.lon)),
                "takeOutPrice", r.takeOutPrice, "minTakeOutFee", r.minTakeOutFee);
    }
}
