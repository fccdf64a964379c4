// Stand-in for the app's backend, delivery addresses: save, list, default, set default, delete.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Addresses {

    static void register(Map<String, Call.Action> m) {
        m.put("609", Addresses::save);
        m.put("610", Addresses::defaultAddress);
        m.put("617", Addresses::list);
        m.put("618", Addresses::setDefault);
        m.put("619", Addresses::remove);
    }

    /** Province, city, district and detail as one line; a city named like its province shows once. */
    static String fullAddress(String province, String city, String district, String detail) {
        return province + (city.equals(province) ? "" : city) + district + detail;
    }

    static State.Address address(Call c, State.User u) {
        State.Address a = c.st.addresses.get(c.num("addressId", -1));
        if (a == null || a.userId != u.id) {
            throw Call.fail("6092", "地址不存在");
        }
        return a;
    }

    static JsonObject fields(State.Address a) {
        return Call.obj("addressId", a.id, "province", a.province, "city", a.city, "district", a.district,
                "detailAddress", a.detailAddress, "provinceCode", a.provinceCode, "cityCode", a.cityCode,
                "districtCode", a.districtCode);
    }

    static JsonObject save(Call c) {
        State.User u = c.user();
        String detail = c.str("detailAddress").trim();
        if (c.str("province").isEmpty() || c.str("city").isEmpty() || detail.isEmpty()) {
            throw Call.fail("6091", "请填写完整的送餐地址");
        }
        State.Address a;
        if (c.num("addressId", -1) == -1) {
            a = new State.Address();
            a.id = c.st.nextId();
            a.userId = u.id;
            a.isDefault = c.st.addressesOf(u).isEmpty();
            c.st.addresses.put(a.id, a);
        } else {
            a = address(c, u);
        }
        a.province = c.str("province");
        a.city = c.str("city");
        a.district = c.str("district");
        a.provinceCode = c.str("provinceCode");
        a.cityCode = c.str("cityCode");
        a.districtCode = c.str("districtCode");
        a.detailAddress = detail;
        return null;
    }

    static JsonObject defaultAddress(Call c) {
        for (State.Address a : c.st.addressesOf(c.user())) {
            if (a.isDefault) {
                return fields(a);
            }
        }
        return Call.obj("addressId", -1L, "province", "", "city", "", "district", "", "detailAddress", "",
                "provinceCode", "", "cityCode", "", "districtCode", "");
    }

    static JsonObject list(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (State.Address a : c.st.addressesOf(c.user())) {
            JsonObject o = fields(a);
            o.addProperty("setDefault", a.isDefault ? 1 : 0);
            rows.add(o);
        }
        return Call.obj("getAddressItemV2List", Call.arr(rows));
    }

    static JsonObject setDefault(Call c) {
        State.User u = c.user();
        State.Address chosen = address(c, u);
        for (State.Address a : c.st.addressesOf(u)) {
            a.isDefault = a == chosen;
        }
        return null;
    }

    static JsonObject remove(Call c) {
        State.Address a = address(c, c.user());
        if (a.isDefault) {
            throw Call.fail("6191", "默认地址不能删除");
        }
        c.st.addresses.remove(a.id);
        return null;
    }
}
