// Stand-in for the app's backend data store: everything the replacement server knows, kept in memory,
// plus the seed data (restaurants, dishes, categories, ads, latest version) read from seed.json.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long SMS_VALID_MS = 10 * 60 * 1000L;

    static final class Version {
        int versionCode;
        String versionName;
        String updateInfo;
    }

    static final class Category {
        long id;
        String name;
    }

    static final class Dish {
        long id;
        String name;
        long categoryId;
        double price;
        long salesVolume;
        transient Restaurant restaurant;
    }

    static final class Comment {
        long userId;
        String userName;
        long restaurantId;
        long orderId;
        String comment;
        String dishesNames;
        int speedGrade;
        int tasteGrade;
        int weightGrade;
        String createdAt;
    }

    static final class Restaurant {
        long id;
        String merchantId;
        String name;
        long categoryId;
        String address;
        String tel;
        double lat;
        double lon;
        String lunchStartTime;
        String lunchEndTime;
        String dinnerStartTime;
        String dinnerEndTime;
        double takeOutPrice;
        double minTakeOutFee;
        double speedGrade;
        double tasteGrade;
        double weightGrade;
        int gradeCount;
        String createdAt;
        long salesVolume;
        int suspend;
        int recommend;
        boolean balancePay;
        String remark;
        List<Dish> dishes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static final class Ad {
        long id;
        String title;
        String content;
        int adType;
        long restaurantId;
        double lat;
        double lon;
        double radius;
        String color;
        int size;
        String startDate;
        String endDate;
    }

    static final class Seed {
        Version latestVersion;
        List<Category> restaurantCategories;
        List<Category> dishesCategories;
        List<Restaurant> restaurants;
        List<Ad> ads;
    }

    static final class User {
        long id;
        String mobile;
        String name;
        String passwordMd5;
        String email = "";
        Integer gender;
        String birthday = "";
        String avatarUrl = "";
        double balance;
        double totalCharge;
        final Set<Long> favDishes = new LinkedHashSet<>();
        final Set<Long> favRestaurants = new LinkedHashSet<>();
    }

    static final class SmsCode {
        String purpose;
        String mobile;
        String code;
        long timestamp;
    }

    static final class Address {
        long id;
        long userId;
        String province;
        String city;
        String district;
        String provinceCode;
        String cityCode;
        String districtCode;
        String detailAddress;
        boolean isDefault;
    }

    static final class Item {
        Dish dish;
        int num;
        double price;
    }

    static final class Status {
        int status;
        String createdAt;
        String remark;
    }

    static final class Order {
        long id;
        String sn;
        long userId;
        Restaurant restaurant;
        String address;
        String remark;
        String expectTime;
        int payType;
        double takeOutPrice;
        double total;
        String orderedAt;
        boolean rated;
        final List<Item> items = new ArrayList<>();
        final List<Status> timeline = new ArrayList<>();
    }

    static final class Charge {
        String chargeNo;
        long userId;
        double amount;
        int apiType;
        String createdAt;
    }

    static final class Note {
        long userId;
        String kind;
        String text;
        String createdAt;
    }

    final Seed seed;
    final Map<Long, Restaurant> restaurants = new LinkedHashMap<>();
    final Map<Long, Dish> dishes = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<Long, Address> addresses = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, Charge> charges = new LinkedHashMap<>();
    final List<Comment> userComments = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    State(Path seedFile) {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedFile, e);
        }
        for (Restaurant r : seed.restaurants) {
            restaurants.put(r.id, r);
            for (Dish d : r.dishes) {
                d.restaurant = r;
                dishes.put(d.id, d);
            }
            for (Comment c : r.comments) {
                c.restaurantId = r.id;
            }
        }
    }

    long nextId() {
        return ++nextId;
    }

    String now() {
        return LocalDateTime.now().format(TIME);
    }

    String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    String smsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    User userByToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    String newSession(User u) {
        String t = token();
        sessions.put(t, u.id);
        return t;
    }

    List<Address> addressesOf(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses.values()) {
            if (a.userId == u.id) {
                list.add(a);
            }
        }
        return list;
    }

    List<Order> ordersOf(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == u.id) {
                list.add(o);
            }
        }
        return list;
    }

    List<Comment> commentsOf(Restaurant r) {
        List<Comment> list = new ArrayList<>(r.comments);
        for (Comment c : userComments) {
            if (c.restaurantId == r.id) {
                list.add(0, c);
            }
        }
        list.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        return list;
    }

    /** Seed sales plus the dishes sold in orders that were not cancelled. */
    long dishSales(Dish d) {
        long n = d.salesVolume;
        for (Order o : orders.values()) {
            if (!cancelled(o)) {
                for (Item i : o.items) {
                    if (i.dish == d) {
                        n += i.num;
                    }
                }
            }
        }
        return n;
    }

    long restaurantSales(Restaurant r) {
        long n = r.salesVolume;
        for (Order o : orders.values()) {
            if (o.restaurant == r && !cancelled(o)) {
                n++;
            }
        }
        return n;
    }

    /** How many of the user's orders that were not cancelled hold this dish. */
    long orderedNum(User u, Dish d) {
        long n = 0;
        for (Order o : orders.values()) {
            if (o.userId == u.id && !cancelled(o)) {
                for (Item i : o.items) {
                    if (i.dish == d) {
                        n++;
                        break;
                    }
                }
            }
        }
        return n;
    }

    static int latest(Order o) {
        return o.timeline.get(o.timeline.size() - 1).status;
    }

    static boolean has(Order o, int... statuses) {
        for (Status s : o.timeline) {
            for (int st : statuses) {
                if (s.status == st) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean cancelled(Order o) {
        return has(o, 2, 4, 6);
    }

    /** The status the order lists show: the cancellation if there was one, else the newest. */
    static int shownStatus(Order o) {
        for (Status s : o.timeline) {
            if (s.status == 2 || s.status == 4 || s.status == 6) {
                return s.status;
            }
        }
        return latest(o);
    }

    void addStatus(Order o, int status, String remark) {
        Status s = new Status();
        s.status = status;
        s.createdAt = now();
        s.remark = remark == null ? "" : remark;
        o.timeline.add(s);
    }

    /** Gives a balance payment back when an order paid from the balance is cancelled. */
    void refund(Order o) {
        if (o.payType == 1) {
            users.get(o.userId).balance += o.total;
        }
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static String distanceText(double metres) {
        if (metres < 1000) {
            return Math.round(metres) + "米";
        }
        return String.format(Locale.ROOT, "%.1f公里", metres / 1000);
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    static boolean within(int now, String start, String end) {
        int s = minutes(start);
        int e = minutes(end);
        return s <= e ? now >= s && now < e : now >= s || now < e;
    }

    /** Null when the restaurant takes orders now (server local time), else the reason. */
    String notTakingOrders(Restaurant r) {
        if (r.suspend == 1) {
            return "餐馆暂停营业，暂不接受订餐";
        }
        LocalDateTime t = LocalDateTime.now();
        int now = t.getHour() * 60 + t.getMinute();
        if (within(now, r.lunchStartTime, r.lunchEndTime) || within(now, r.dinnerStartTime, r.dinnerEndTime)) {
            return null;
        }
        return "餐馆当前不在送餐时间，暂不接受订餐\\n送餐时间：" + r.lunchStartTime + "-" + r.lunchEndTime
                + "  " + r.dinnerStartTime + "-" + r.dinnerEndTime;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
