/*
 * Shop server stand-in, catalogue (api.md §4 C, D, I: E18–E28, E51, E52): home tabs and categories, banners,
 * splash image, product detail, stock per region, goods comments, favourites, about-us and version check.
 */
package shopstub;

import static shopstub.ShopServer.arr;
import static shopstub.ShopServer.cents;
import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.n;
import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.s;
import static shopstub.ShopServer.strings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

final class Catalog {
    static final int PAGE = 10;

    private Catalog() {
    }

    static void install(final ShopServer s) {
        s.routes.put("services/Main/getmain", q -> {
            final String tab = q.get("MainType");
            List<JsonObject> page = page(listed(s, p -> strings(p, "tabs").contains(tab)),
                    q.num("CurrentPageNum", 1), q.num("PageSize", PAGE));
            return page.isEmpty() ? fail("没有更多商品") : ok(goodsList(s, page));
        });
        s.routes.put("services/Main/gethotmain", q -> {
            final String cat = q.get("MainType");
            List<JsonObject> page = page(listed(s, p -> cat.equals(s(p, "category"))), q.num("CurrentPageNum", 1),
                    q.num("PageSize", PAGE));
            return page.isEmpty() ? fail("没有更多商品") : ok(goodsList(s, page));
        });
        s.routes.put("services/banner/findAll", q -> {
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonElement e : s.data.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                out.add(obj("title", s(b, "title"), "ptype", s(b, "ptype"), "ids", strings(b, "ids"),
                        "product_id", s(b, "product_id"), "image", image(s, s(b, "image_id"), s(b, "img"))));
            }
            return ok(arr(out));
        });
        s.routes.put("services/banner/getProductListBygoods_id", q -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (String id : q.csv("goods_idss"))
                for (JsonObject p : s.products.values())
                    if ((id.equals(s(p, "goods_id")) || id.equals(s(p, "product_id"))) && !gift(p) && !found.contains(p))
                        found.add(p);
            return ok(obj("products", goodsList(s, found)));
        });
        s.routes.put("services/screen/getscreen", q -> {
            for (JsonElement e : s.data.getAsJsonArray("splash")) {
                JsonObject sp = e.getAsJsonObject();
                if (s(sp, "appos").equalsIgnoreCase(q.get("appos"))) return ok(obj("l_url", s.imageUrl(s(sp, "img"))));
            }
            return fail("暂无闪屏图片");
        });
        s.routes.put("services/product/getProductNew", q -> {
            JsonObject p = s.products.get(q.get("product_id"));
            if (p == null) return fail("商品不存在");
            List<JsonObject> cs = comments(s, s(p, "goods_id"));
            List<JsonElement> latest = new ArrayList<JsonElement>();
            for (JsonObject c : cs.subList(0, Math.min(2, cs.size())))
                latest.add(obj("score", s(c, "score"), "comment", s(c, "comment"), "time", s(c, "time"), "author", s(c, "author")));
            List<JsonElement> pro = new ArrayList<JsonElement>();
            for (String line : strings(p, "listpro")) pro.add(obj("name", line));
            long left = Math.max(0, s.started + n(p, "promo_hours") * 3600L - ShopServer.epoch());
            if (n(p, "promo_hours") == 0) left = 0;
            return ok(obj("goods_id", s(p, "goods_id"), "product_id", s(p, "product_id"), "biku_id", s(p, "biku_id"),
                    "name", s(p, "name"), "price", s(p, "price"), "mktprice", s(p, "mktprice"),
                    "discount_rate", discount(p), "intro", String.join(",", urls(s, strings(p, "intro"))), "gk", "",
                    "app_special_tag", s(p, "app_special_tag"), "app_gift_title", s(p, "app_gift_title"),
                    "app_gift_content", s(p, "app_gift_content"), "to_time", String.valueOf(left), "seconds", left,
                    "discount_rate_limit", "", "isgift", String.valueOf(gift(p)),
                    "islike", String.valueOf(liked(s, q.get("member_id"), s(p, "product_id"))),
                    "amt", String.valueOf(stock(p, region(q))), "marketable", s(p, "marketable"),
                    "pls", String.valueOf(cs.size()), "scs", String.valueOf(collectors(s, s(p, "product_id"))),
                    "xl", s(p, "xl"), "waphttp", s.url() + "wap/product/" + s(p, "product_id"),
                    "listpro", arr(pro), "listComment", arr(latest),
                    "listImage", images(s, p)));
        });
        s.routes.put("services/logistics/queryGoodsStockById", q -> {
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (String id : q.csv("product_id"))
                for (JsonObject p : s.products.values())
                    if (id.equals(s(p, "biku_id")) || id.equals(s(p, "product_id")))
                        out.add(obj("product_id", s(p, "biku_id"), "amt", String.valueOf(stock(p, region(q)))));
            return out.isEmpty() ? fail("商品不存在") : ok(obj("prodstock", arr(out)));
        });
        s.routes.put("services/product/getComment", q -> {
            List<JsonObject> all = comments(s, q.get("goods_id"));
            int no = q.num("CurrentPageNum", 1);
            List<JsonElement> rows = new ArrayList<JsonElement>();
            for (JsonObject c : page(all, no, PAGE))
                rows.add(obj("score", s(c, "score"), "author", s(c, "author"), "time", s(c, "time"), "comment", s(c, "comment")));
            if (rows.isEmpty() && no > 1) return fail("没有更多评价");
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject c : all) sum = sum.add(new BigDecimal(n(c, "score")));
            String z = all.isEmpty() ? "0.0" : sum.divide(new BigDecimal(all.size()), 1, RoundingMode.HALF_UP).toPlainString();
            return ok(obj("zscore", z, "listComment", arr(rows)));
        });
        s.routes.put("services/memberGoods/addCollect", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            JsonObject p = s.products.get(q.get("product_id"));
            if (p == null) return fail("商品不存在");
            if (!liked(s, q.get("member_id"), s(p, "product_id")))
                s.favourites.add(obj("member_id", q.get("member_id"), "product_id", s(p, "product_id"),
                        "goods_id", s(p, "goods_id"), "time", ShopServer.epoch()));
            return ok(null);
        });
        s.routes.put("services/memberGoods/deleteCollect", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            List<String> ids = q.csv("product_id");
            for (int i = s.favourites.size() - 1; i >= 0; i--) {
                JsonObject f = s.favourites.get(i);
                if (q.get("member_id").equals(s(f, "member_id")) && ids.contains(s(f, "product_id"))) s.favourites.remove(i);
            }
            return ok(null);
        });
        s.routes.put("services/memberGoods/findAllCollect", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject f : s.favourites) {
                JsonObject p = s.products.get(s(f, "product_id"));
                if (q.get("member_id").equals(s(f, "member_id")) && p != null)
                    out.add(0, obj("product_id", s(p, "product_id"), "goods_name", s(p, "name"),
                            "s_url", s.imageUrl(s(p, "img")), "goods_price", s(p, "price"),
                            "mktprice", s(p, "mktprice"), "discount", discount(p)));
            }
            return ok(arr(out));
        });
        s.routes.put("services/aboutUs/getAboutUs", q -> ok(s.data.getAsJsonObject("about")));
        s.routes.put("services/version/upateVersion", q -> {
            JsonObject latest = null;
            for (JsonObject v : s.versions)
                if (s(v, "system").equalsIgnoreCase(q.get("system")) && s(v, "package").equals(q.get("packagepr"))
                        && (latest == null || n(v, "versionCode") > n(latest, "versionCode"))) latest = v;
            if (latest == null || n(latest, "versionCode") <= q.num("versionCode", 0)) return fail("已是最新版本");
            String url = s(latest, "url");
            return ok(obj("type", s(latest, "type"), "versionName", s(latest, "versionName"),
                    "message", s(latest, "message"), "url", url.startsWith("http") ? url : s.url() + url));
        });
    }

    static boolean gift(JsonObject p) {
        return "true".equals(s(p, "isgift"));
    }

    /** Products on sale (marketable, not a gift) that match, in seed order. */
    private static List<JsonObject> listed(ShopServer s, Predicate<JsonObject> match) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : s.products.values())
            if ("true".equals(s(p, "marketable")) && !gift(p) && match.test(p)) out.add(p);
        return out;
    }

    /** One 1-based page (an empty list past the end). */
    static <T> List<T> page(List<T> all, int no, int size) {
        int from = Math.max(0, (no - 1) * Math.max(1, size));
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }

    private static JsonElement goodsList(ShopServer s, List<JsonObject> ps) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonObject p : ps) {
            String img = s.imageUrl(s(p, "img"));
            out.add(obj("product_id", s(p, "product_id"), "goods_id", s(p, "goods_id"), "goods_name", s(p, "name"),
                    "name", s(p, "name"), "brief", s(p, "brief"), "any_desc", s(p, "any_desc"), "app_special_pic", img,
                    "price", s(p, "price"), "mktprice", s(p, "mktprice"), "discount_rate", discount(p),
                    "app_gift_content", s(p, "app_gift_content"), "app_special_tag", s(p, "app_special_tag"),
                    "listImage", Collections.singletonList(image(s, s(p, "product_id"), s(p, "img")))));
        }
        return arr(out);
    }

    /** The product's pictures ("images", else its list picture "img"), numbered from its product_id. */
    private static JsonElement images(ShopServer s, JsonObject p) {
        List<String> names = strings(p, "images");
        if (names.isEmpty()) names.add(s(p, "img"));
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (int i = 0; i < names.size(); i++) out.add(image(s, s(p, "product_id") + "-" + (i + 1), names.get(i)));
        return arr(out);
    }

    private static List<String> urls(ShopServer s, List<String> names) {
        List<String> out = new ArrayList<String>();
        for (String name : names) out.add(s.imageUrl(name));
        return out;
    }

    static JsonObject image(ShopServer s, String id, String name) {
        String u = s.imageUrl(name);
        return obj("image_id", id, "l_url", u, "m_url", u, "s_url", u, "storage", "");
    }

    /** Discount as the app shows it with "折": price / market price × 10, one decimal. */
    static String discount(JsonObject p) {
        long mkt = cents(s(p, "mktprice"));
        return mkt <= 0 ? "10.0" : BigDecimal.valueOf(cents(s(p, "price")) * 10).divide(BigDecimal.valueOf(mkt), 1, RoundingMode.HALF_UP).toPlainString();
    }

    /** The goods' comments, newest first. */
    private static List<JsonObject> comments(ShopServer s, String goodsId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s.comments) if (goodsId.equals(s(c, "goods_id"))) out.add(c);
        Collections.sort(out, (a, b) -> Long.compare(Long.parseLong(s(b, "time")), Long.parseLong(s(a, "time"))));
        return out;
    }

    private static boolean liked(ShopServer s, String member, String productId) {
        for (JsonObject f : s.favourites)
            if (member.equals(s(f, "member_id")) && productId.equals(s(f, "product_id"))) return true;
        return false;
    }

    private static int collectors(ShopServer s, String productId) {
        int c = 0;
        for (JsonObject f : s.favourites) if (productId.equals(s(f, "product_id"))) c++;
        return c;
    }

    /** The delivery region as bk_ids {district, city, province}; the app's default when any is missing. */
    static String[] region(ShopServer.Req q) {
        String[] r = {q.get("country_id"), q.get("local_id"), q.get("pvc_id")};
        return r[0].isEmpty() || r[1].isEmpty() || r[2].isEmpty() ? new String[] {"11011", "11021", "11"} : r;
    }

    /** The stock entry that serves a region: district, else city, else province, else "default". */
    static String stockKey(JsonObject p, String[] region) {
        JsonObject st = p.getAsJsonObject("stock");
        for (String bk : region) if (st.has(bk)) return bk;
        return "default";
    }

    static int stock(JsonObject p, String[] region) {
        return n(p.getAsJsonObject("stock"), stockKey(p, region));
    }
}
