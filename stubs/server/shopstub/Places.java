/*
 * Shop server stand-in, regions and addresses (api.md §4 B, E10–E17). Addresses store region_ids ("p,c,d");
 * product, stock and cart calls carry the regions' bk_ids.
 */
package shopstub;

import static shopstub.ShopServer.arr;
import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Places {
    private Places() {
    }

    static void install(final ShopServer s) {
        s.routes.put("services/thirdDartyAdd/verifyAdd", q -> {
            List<List<JsonObject>> levels = new ArrayList<List<JsonObject>>();
            for (int i = 0; i < 3; i++) levels.add(new ArrayList<JsonObject>());
            for (JsonObject r : s.regions.values()) levels.get(Math.min(level(s, r), 3) - 1).add(r);
            return ok(obj("listpro", arr(levels.get(0)), "listcity", arr(levels.get(1)), "listcounty", arr(levels.get(2))));
        });
        s.routes.put("services/thirdDartyAdd/verifyAddNew", q -> {
            JsonObject p = child(s, "0", q.get("pro"));
            JsonObject c = p == null ? null : child(s, s(p, "region_id"), q.get("city"));
            JsonObject d = c == null ? null : child(s, s(c, "region_id"), q.get("county"));
            return d == null ? fail("不在配送范围") : ok(areaIds(p, c, d));
        });
        s.routes.put("services/address/getDefByUserId", q -> {
            JsonObject a = defaultAddress(s, q.get("member_id"));
            List<JsonObject> rs = a == null ? null : regions(s, s(a, "area"));
            return rs == null || rs.size() != 3 ? fail("无默认地址") : ok(areaIds(rs.get(0), rs.get(1), rs.get(2)));
        });
        s.routes.put("services/address/getAddreAll", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject a : mine(s, q.get("member_id"))) out.add(bean(s, a));
            return ok(arr(out));
        });
        ShopServer.Route save = q -> {
            String member = q.get("member_id");
            if (!s.members.containsKey(member)) return fail("请先登录");
            boolean edit = q.path.endsWith("updateAddress");
            JsonObject a = edit ? s.addresses.get(q.get("addr_id")) : new JsonObject();
            if (a == null || edit && !member.equals(s(a, "member_id"))) return fail("地址不存在");
            if (q.get("name").length() == 0) return fail("请填写收货人姓名");
            if (!q.get("mobile").matches("\\d{11}")) return fail("请填写正确的手机号码");
            List<JsonObject> rs = regions(s, q.get("area"));
            if (rs.size() != 3 || !"0".equals(s(rs.get(0), "p_region_id"))
                    || !s(rs.get(1), "p_region_id").equals(s(rs.get(0), "region_id"))
                    || !s(rs.get(2), "p_region_id").equals(s(rs.get(1), "region_id"))) return fail("请选择所在地区");
            if (q.get("addr").length() == 0) return fail("请填写详细地址");
            boolean def = "1".equals(q.get("def_addr")) || !edit && mine(s, member).isEmpty();
            if (!edit) {
                int max = 500;
                for (String id : s.addresses.keySet()) max = Math.max(max, Integer.parseInt(id));
                a.addProperty("addr_id", String.valueOf(max + 1));
                a.addProperty("member_id", member);
            }
            for (String k : new String[] {"name", "mobile", "tel", "area", "addr"}) a.addProperty(k, q.get(k));
            setDefault(s, a, def);
            s.addresses.put(s(a, "addr_id"), a);
            return ok(bean(s, a));
        };
        s.routes.put("services/address/saveAddress", save);
        s.routes.put("services/address/updateAddress", save);
        s.routes.put("services/address/deleteAddress", q -> {
            String member = q.get("member_id");
            JsonObject a = s.addresses.get(q.get("addr_id"));
            if (a == null || !member.equals(s(a, "member_id"))) return fail("地址不存在");
            s.addresses.remove(s(a, "addr_id"));
            List<JsonObject> rest = mine(s, member);
            if ("1".equals(s(a, "def_addr")) && !rest.isEmpty()) {
                JsonObject newest = rest.get(0);
                for (JsonObject r : rest) if (Integer.parseInt(s(r, "addr_id")) > Integer.parseInt(s(newest, "addr_id"))) newest = r;
                setDefault(s, newest, true);
                rest = mine(s, member);
            }
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject r : rest) out.add(bean(s, r));
            return ok(arr(out));
        });
        s.routes.put("services/address/defAddr", q -> {
            JsonObject a = s.addresses.get(q.get("addr_id"));
            if (a == null || !q.get("member_id").equals(s(a, "member_id"))) return fail("地址不存在");
            setDefault(s, a, true);
            return ok(null);
        });
    }

    private static int level(ShopServer s, JsonObject r) {
        JsonObject parent = s.regions.get(s(r, "p_region_id"));
        return parent == null || parent == r ? 1 : 1 + level(s, parent);
    }

    /** The child region of parentId named like the location name ("北京" matches "北京市"). */
    private static JsonObject child(ShopServer s, String parentId, String name) {
        for (JsonObject r : s.regions.values())
            if (parentId.equals(s(r, "p_region_id")) && bare(s(r, "local_name")).equals(bare(name))) return r;
        return null;
    }

    private static String bare(String name) {
        return name.trim().replaceAll("(省|市|区|县)$", "");
    }

    /** The regions named by an address area "regionId,regionId,regionId" (unknown ids left out). */
    static List<JsonObject> regions(ShopServer s, String area) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String id : area.split(",")) if (s.regions.containsKey(id.trim())) out.add(s.regions.get(id.trim()));
        return out;
    }

    private static JsonObject areaIds(JsonObject... rs) {
        List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
        for (JsonObject r : rs) {
            ids.add(s(r, "bk_id"));
            names.add(s(r, "local_name"));
        }
        return obj("areaBkId", ids, "areaBk_ids", ids, "areaNames", names);
    }

    /** The member's addresses, default first. */
    static List<JsonObject> mine(ShopServer s, String member) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : s.addresses.values())
            if (member.equals(s(a, "member_id"))) out.add("1".equals(s(a, "def_addr")) ? 0 : out.size(), a);
        return out;
    }

    static JsonObject defaultAddress(ShopServer s, String member) {
        List<JsonObject> l = mine(s, member);
        return l.isEmpty() || !"1".equals(s(l.get(0), "def_addr")) ? null : l.get(0);
    }

    private static void setDefault(ShopServer s, JsonObject a, boolean def) {
        if (def) for (JsonObject o : mine(s, s(a, "member_id"))) o.addProperty("def_addr", "0");
        a.addProperty("def_addr", def ? "1" : "0");
    }

    static List<String> areaNames(ShopServer s, JsonObject a) {
        List<String> names = new ArrayList<String>();
        for (JsonObject r : regions(s, s(a, "area"))) names.add(s(r, "local_name"));
        return names;
    }

    /** The address as the app's AddressBean. */
    static JsonObject bean(ShopServer s, JsonObject a) {
        return obj("addr_id", s(a, "addr_id"), "name", s(a, "name"), "mobile", s(a, "mobile"), "tel", s(a, "tel"),
                "area", s(a, "area"), "areaNames", areaNames(s, a), "addr", s(a, "addr"), "def_addr", s(a, "def_addr"));
    }

    /** The address as the checkout's OrderAddressBean (addr = region names + detail). */
    static JsonObject orderAddress(ShopServer s, JsonObject a) {
        StringBuilder full = new StringBuilder();
        for (String n : areaNames(s, a)) full.append(n);
        return obj("addr_id", s(a, "addr_id"), "name", s(a, "name"), "mobile", s(a, "mobile"),
                "addr", full.append(s(a, "addr")).toString());
    }
}
