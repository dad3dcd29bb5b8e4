/*
 * Shop server stand-in, buying (api.md §4 E–H: E29–E50): member and guest carts with gifts, checkout with coupons,
 * orders and their tracking, payment sign, and comments on purchased items. Money is kept in cents.
 */
package shopstub;

import static shopstub.ShopServer.arr;
import static shopstub.ShopServer.cents;
import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.money;
import static shopstub.ShopServer.n;
import static shopstub.ShopServer.now;
import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.reply;
import static shopstub.ShopServer.s;
import static shopstub.ShopServer.strings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Trade {
    static final String[] STATUS = {"待付款", "待发货", "已发货", "已完成", "已取消"};

    private Trade() {
    }

    static void install(final ShopServer s) {
        // ---- cart ----
        s.routes.put("services/cart/getCartNumbers", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            return ok(obj("quantity", String.valueOf(count(cartOf(s, q.get("member_id"))))));
        });
        s.routes.put("services/cart/addCart", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            Map<String, Integer> cart = cartOf(s, q.get("member_id"));
            Map<String, Integer> add = lines(s, q);
            if (add.isEmpty()) return fail("商品不存在或已下架");
            for (Map.Entry<String, Integer> e : add.entrySet()) {
                Integer had = cart.get(e.getKey());
                cart.put(e.getKey(), Math.min(99, (had == null ? 0 : had) + e.getValue()));
            }
            return ok(obj("quantity", String.valueOf(count(cart))));
        });
        s.routes.put("services/cart/getCartGoodsByMemberId", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            return ok(cart(s, cartOf(s, q.get("member_id")), Catalog.region(q), true));
        });
        s.routes.put("services/cart/getCartGoodsByProductId", q -> ok(cart(s, lines(s, q), Catalog.region(q), false)));
        s.routes.put("services/cart/editCart", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            Map<String, Integer> cart = cartOf(s, q.get("member_id"));
            for (Map.Entry<String, Integer> e : lines(s, q).entrySet())
                if (cart.containsKey(e.getKey())) cart.put(e.getKey(), e.getValue());
            return ok(cart(s, cart, Catalog.region(q), true));
        });
        s.routes.put("services/cart/deleteCart", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            Map<String, Integer> cart = cartOf(s, q.get("member_id"));
            cart.keySet().removeAll(q.csv("product_id"));
            return ok(cart(s, cart, Catalog.region(q), true));
        });
        s.routes.put("services/cart/accountCart", q -> {
            String member = q.get("member_id");
            if (!s.members.containsKey(member)) return fail("请先登录");
            Map<String, Integer> cart = cartOf(s, member), chosen = new LinkedHashMap<String, Integer>();
            String[] region = Catalog.region(q);
            for (String id : q.csv("product_id")) {
                JsonObject p = s.products.get(id);
                if (cart.containsKey(id) && p != null && "1".equals(status(p, cart.get(id), region)[0])) chosen.put(id, cart.get(id));
            }
            if (chosen.isEmpty()) return fail("请选择要结算的商品");
            s.checkouts.put(member, obj("items", new ArrayList<String>(chosen.keySet()), "coupon", ""));
            long item = sum(s, chosen);
            List<JsonElement> usable = new ArrayList<JsonElement>();
            for (JsonObject c : coupons(s, member)) if (item >= cents(s(c, "min_amount"))) usable.add(coupon(c));
            List<JsonObject> addrs = Places.mine(s, member);
            JsonObject lines = cart(s, chosen, region, false);
            return ok(obj("products", lines.get("products"), "gift", lines.get("gift"), "amount", amounts(s, item, null),
                    "addrs", addrs.isEmpty() ? null : Places.orderAddress(s, addrs.get(0)), "coupons", arr(usable)));
        });

        // ---- coupons ----
        s.routes.put("services/coupons/getCouponsList", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            int no = q.num("pageNum", 1);
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject c : Catalog.page(coupons(s, q.get("member_id")), no, Catalog.PAGE)) out.add(coupon(c));
            return out.isEmpty() && no > 1 ? fail("没有更多优惠券") : ok(arr(out));
        });
        s.routes.put("services/coupons/getCouponsCount", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            return ok(obj("count", String.valueOf(coupons(s, q.get("member_id")).size())));
        });
        s.routes.put("services/cart/addCoupons", q -> {
            String member = q.get("member_id");
            if (!s.members.containsKey(member)) return fail("请先登录");
            JsonObject c = s.coupons.get(q.get("memc_code").toUpperCase());
            if (c == null || !"unused".equals(s(c, "status")) || !s(c, "member_id").isEmpty() && !member.equals(s(c, "member_id")))
                return fail("优惠券不存在或已被使用");
            if (today().compareTo(s(c, "to_time")) > 0) return fail("优惠券已过期");
            c.addProperty("member_id", member);
            return reply(1, coupon(c), "优惠券添加成功");
        });
        s.routes.put("services/cart/usedCoupons", q -> {
            JsonObject st = s.checkouts.get(q.get("member_id"));
            if (st == null) return fail("请先结算购物车");
            long item = sum(s, checkoutItems(s, q.get("member_id")));
            JsonObject c = s.coupons.get(q.get("memc_code"));
            if (c == null || !coupons(s, q.get("member_id")).contains(c)) return fail("该优惠券不可用");
            if (item < cents(s(c, "min_amount"))) return fail("订单金额未达到优惠券使用条件");
            st.addProperty("coupon", s(c, "memc_code"));
            return ok(amounts(s, item, c));
        });
        s.routes.put("services/cart/cancelCoupons", q -> {
            JsonObject st = s.checkouts.get(q.get("member_id"));
            if (st == null) return fail("请先结算购物车");
            st.addProperty("coupon", "");
            return reply(1, amounts(s, sum(s, checkoutItems(s, q.get("member_id"))), null), "已取消使用优惠券");
        });

        // ---- orders ----
        s.routes.put("services/order/saveOrder", q -> {
            String member = q.get("member_id");
            if (!s.members.containsKey(member)) return fail("请先登录");
            JsonObject addr = s.addresses.get(q.get("addr_id"));
            if (addr == null || !member.equals(s(addr, "member_id"))) return fail("请选择收货地址");
            String payment = q.get("payment");
            if (!payment.equals("alipay") && !payment.equals("offline")) return fail("请选择支付方式");
            boolean tax = "true".equals(q.get("is_tax"));
            if (tax && "company".equals(q.get("tax_type")) && q.get("tax_company").isEmpty()) return fail("请填写发票抬头");
            Map<String, Integer> cart = cartOf(s, member), items = new LinkedHashMap<String, Integer>();
            for (String id : q.csv("product_id"))
                if (cart.containsKey(id) && !Catalog.gift(s.products.get(id))) items.put(id, cart.get(id));
            if (items.isEmpty()) return fail("没有可结算的商品");
            String[] region = Catalog.region(q);
            for (Map.Entry<String, Integer> e : items.entrySet()) {
                JsonObject p = s.products.get(e.getKey());
                if (!"1".equals(status(p, e.getValue(), region)[0])) return fail(s(p, "name") + "库存不足或已下架");
            }
            JsonObject st = s.checkouts.remove(member);
            JsonObject c = st == null ? null : s.coupons.get(s(st, "coupon"));
            long item = sum(s, items);
            if (c != null && (!coupons(s, member).contains(c) || item < cents(s(c, "min_amount")))) c = null;
            JsonObject amount = amounts(s, item, c);
            String id = now("yyyyMMddHHmmss") + String.format("%04d", Integer.parseInt(s.nextId()) % 10000);
            List<JsonElement> lines = new ArrayList<JsonElement>();
            Map<String, Integer> gifts = new LinkedHashMap<String, Integer>();
            for (Map.Entry<String, Integer> e : items.entrySet()) {
                JsonObject p = s.products.get(e.getKey());
                String key = Catalog.stockKey(p, region);
                JsonObject stock = p.getAsJsonObject("stock");
                stock.addProperty(key, n(stock, key) - e.getValue());
                p.addProperty("xl", n(p, "xl") + e.getValue());
                lines.add(item(p, s(p, "price"), e.getValue(), "0", key));
                addGift(s, gifts, p, e.getValue());
                cart.remove(e.getKey());
            }
            for (Map.Entry<String, Integer> g : gifts.entrySet()) lines.add(item(s.products.get(g.getKey()), "0.00", g.getValue(), "1", ""));
            JsonObject o = obj("order_id", id, "member_id", member, "createtime", now("yyyy-MM-dd HH:mm:ss"),
                    "status_code", payment.equals("alipay") ? 0 : 1, "payment", payment,
                    "address", Places.orderAddress(s, addr), "is_tax", String.valueOf(tax),
                    "tax_type", tax ? q.get("tax_type") : "", "tax_company", tax ? q.get("tax_company") : "",
                    "memc_code", c == null ? "" : s(c, "memc_code"), "items", arr(lines), "area_name", "", "snum", "",
                    "exp_info", Collections.singletonList(obj("status_desc", "订单已提交", "ymd", now("yyyy-MM-dd HH:mm"))));
            for (Map.Entry<String, JsonElement> e : amount.entrySet()) o.add(e.getKey(), e.getValue());
            s.orders.put(id, o);
            if (c != null) {
                c.addProperty("status", "used");
                c.addProperty("used_order_id", id);
            }
            return ok(obj("order_id", id, "total_amount", s(o, "total_amount"), "sign", payment.equals("alipay") ? sign(o) : ""));
        });
        s.routes.put("services/alipay/SignAlipay", q -> {
            JsonObject o = order(s, q);
            if (o == null) return fail("订单不存在");
            if (!"alipay".equals(s(o, "payment")) || n(o, "status_code") != 0) return fail("该订单无需支付");
            return ok(obj("order_id", s(o, "order_id"), "total_fee", s(o, "total_amount"), "sign", sign(o)));
        });
        s.routes.put("services/order/getOrderList", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject o : s.orders.values()) if (q.get("member_id").equals(s(o, "member_id"))) mine.add(o);
            Collections.sort(mine, (a, b) -> s(b, "createtime").compareTo(s(a, "createtime")));
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject o : mine) out.add(bean(s, o));
            return ok(arr(out));
        });
        s.routes.put("services/order/getOrderDetail", q -> {
            JsonObject o = order(s, q);
            return o == null ? fail("订单不存在") : ok(bean(s, o));
        });
        s.routes.put("services/order/cancelOrder", q -> {
            JsonObject o = order(s, q);
            if (o == null) return fail("订单不存在");
            if (n(o, "status_code") > 1) return fail("订单已发货或已关闭，不能取消");
            setStatus(s, o, 4);
            return ok(null);
        });
        s.routes.put("services/order/getOrderExp", q -> {
            JsonObject o = order(s, q);
            return o == null ? fail("订单不存在") : ok(obj("order_id", s(o, "order_id"), "payment", s(o, "payment"),
                    "area_name", s(o, "area_name"), "snum", s(o, "snum"), "exp_info", o.get("exp_info")));
        });
        s.routes.put("services/product/getOrderFlag", q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            boolean flag = false;
            for (JsonObject o : s.orders.values())
                flag |= q.get("member_id").equals(s(o, "member_id")) && (n(o, "status_code") == 0 || n(o, "status_code") == 2);
            return ok(obj("orderflag", String.valueOf(flag)));
        });

        // ---- comments ----
        s.routes.put("services/comment/saveComment", q -> {
            JsonObject m = s.members.get(q.get("member_id"));
            JsonObject o = order(s, q);
            if (m == null || o == null) return fail("订单不存在");
            JsonObject it = null;
            for (JsonElement e : o.getAsJsonArray("items"))
                if (q.get("product_id").equals(s(e.getAsJsonObject(), "product_id")) && "0".equals(s(e.getAsJsonObject(), "is_gift")))
                    it = e.getAsJsonObject();
            if (it == null) return fail("订单中没有该商品");
            if (n(o, "status_code") != 3) return fail("订单完成后才能评价");
            if ("1".equals(s(it, "is_comments"))) return fail("该商品已评价");
            if (q.get("comment").isEmpty()) return fail("请填写评价内容");
            int score;
            try {
                score = Math.round(Float.parseFloat(q.get("scrol")));
            } catch (NumberFormatException e) {
                score = 5;
            }
            String nick = s(m, "nick_name");
            s.comments.add(obj("member_id", s(m, "member_id"), "author", (nick.isEmpty() ? "匿" : nick.substring(0, 1)) + "**",
                    "goods_id", s(it, "goods_id"), "product_id", s(it, "product_id"), "order_id", s(o, "order_id"),
                    "score", String.valueOf(Math.max(1, Math.min(5, score))), "comment", q.get("comment"),
                    "time", String.valueOf(ShopServer.epoch())));
            it.addProperty("is_comments", "1");
            return ok(null);
        });
        ShopServer.Route commentRows = q -> {
            if (!s.members.containsKey(q.get("member_id"))) return fail("请先登录");
            // getOrderCommentList with an order_id: that order; without one (我的评论): as getCommentList
            boolean one = q.path.endsWith("getOrderCommentList") && !q.get("order_id").isEmpty();
            List<JsonElement> out = new ArrayList<JsonElement>();
            for (JsonObject o : s.orders.values()) {
                if (!q.get("member_id").equals(s(o, "member_id")) || (one ? !q.get("order_id").equals(s(o, "order_id")) : n(o, "status_code") != 3))
                    continue;
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    if ("0".equals(s(it, "is_gift")))
                        out.add(0, obj("order_id", s(o, "order_id"), "product_id", s(it, "product_id"), "goods_id", s(it, "goods_id"),
                                "name", s(it, "name"), "url", s.imageUrl(s(it, "img")), "is_comments", s(it, "is_comments")));
                }
            }
            return ok(arr(out));
        };
        s.routes.put("services/comment/getCommentList", commentRows);
        s.routes.put("services/comment/getOrderCommentList", commentRows);
    }

    // ---- cart helpers ----

    static Map<String, Integer> cartOf(ShopServer s, String member) {
        Map<String, Integer> c = s.carts.get(member);
        if (c == null) s.carts.put(member, c = new LinkedHashMap<String, Integer>());
        return c;
    }

    private static int count(Map<String, Integer> cart) {
        int n = 0;
        for (int v : cart.values()) n += v;
        return n;
    }

    /** The request's parallel product_id / quantity lists, known non-gift products only, quantities 1..99. */
    private static Map<String, Integer> lines(ShopServer s, ShopServer.Req q) {
        List<String> ids = q.csv("product_id"), qty = q.csv("quantity");
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < ids.size(); i++) {
            JsonObject p = s.products.get(ids.get(i));
            if (p == null || Catalog.gift(p) || !"true".equals(s(p, "marketable")) && q.path.endsWith("addCart")) continue;
            int n;
            try {
                n = Integer.parseInt(i < qty.size() ? qty.get(i) : "1");
            } catch (NumberFormatException e) {
                n = 1;
            }
            Integer had = out.get(ids.get(i));
            out.put(ids.get(i), Math.max(1, Math.min(99, n + (had == null ? 0 : had))));
        }
        return out;
    }

    /** {status, statusDesc} of a line for the region: "1" available, "0" out of stock, "2" off the shelf. */
    private static String[] status(JsonObject p, int qty, String[] region) {
        if (!"true".equals(s(p, "marketable"))) return new String[] {"2", "已下架"};
        int st = Catalog.stock(p, region);
        return st <= 0 ? new String[] {"0", "无货"} : st < qty ? new String[] {"0", "库存不足"} : new String[] {"1", ""};
    }

    private static JsonObject line(ShopServer s, JsonObject p, String price, int qty, String[] status) {
        String img = s.imageUrl(s(p, "img"));
        return obj("product_id", s(p, "product_id"), "goods_id", s(p, "goods_id"), "biku_id", s(p, "biku_id"),
                "name", s(p, "name"), "price", price, "quantity", String.valueOf(qty), "status", status[0],
                "statusDesc", status[1], "l_url", img, "m_url", img, "xj", money(cents(price) * qty));
    }

    private static void addGift(ShopServer s, Map<String, Integer> gifts, JsonObject p, int qty) {
        String g = s(p, "gift_product_id");
        if (s.products.containsKey(g)) gifts.put(g, Math.min(99, qty + (gifts.containsKey(g) ? gifts.get(g) : 0)));
    }

    /** The cart reply: products with their status for the region, gifts of the available ones, optional footer. */
    private static JsonObject cart(ShopServer s, Map<String, Integer> items, String[] region, boolean footer) {
        List<JsonElement> products = new ArrayList<JsonElement>(), gift = new ArrayList<JsonElement>();
        Map<String, Integer> gifts = new LinkedHashMap<String, Integer>();
        long total = 0;
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            JsonObject p = s.products.get(e.getKey());
            if (p == null || Catalog.gift(p)) continue;
            String[] st = status(p, e.getValue(), region);
            products.add(line(s, p, s(p, "price"), e.getValue(), st));
            if (st[0].equals("1")) {
                total += cents(s(p, "price")) * e.getValue();
                addGift(s, gifts, p, e.getValue());
            }
        }
        for (Map.Entry<String, Integer> g : gifts.entrySet())
            gift.add(line(s, s.products.get(g.getKey()), "0.00", g.getValue(), new String[] {"1", ""}));
        JsonObject out = obj("products", arr(products), "gift", arr(gift));
        if (footer) {
            JsonObject f = s.data.getAsJsonObject("freight");
            long free = cents(s(f, "free_from"));
            out.add("appOrder", obj("name", "满" + new BigDecimal(s(f, "free_from")).stripTrailingZeros().toPlainString() + "元包邮",
                    "price", total >= free ? "已免运费" : "还差" + money(free - total) + "元"));
        }
        return out;
    }

    private static long sum(ShopServer s, Map<String, Integer> items) {
        long c = 0;
        for (Map.Entry<String, Integer> e : items.entrySet()) c += cents(s(s.products.get(e.getKey()), "price")) * e.getValue();
        return c;
    }

    /** The checkout's products still in the cart, with their current quantities. */
    private static Map<String, Integer> checkoutItems(ShopServer s, String member) {
        Map<String, Integer> cart = cartOf(s, member), out = new LinkedHashMap<String, Integer>();
        for (String id : strings(s.checkouts.get(member), "items")) if (cart.containsKey(id)) out.put(id, cart.get(id));
        return out;
    }

    /** Amounts: freight unless the goods reach the free-shipping sum; the coupon takes at most the goods' value. */
    private static JsonObject amounts(ShopServer s, long item, JsonObject coupon) {
        JsonObject f = s.data.getAsJsonObject("freight");
        long freight = item == 0 || item >= cents(s(f, "free_from")) ? 0 : cents(s(f, "fee"));
        long off = coupon == null ? 0 : Math.min(item, cents(s(coupon, "cpns_price")));
        return obj("cost_item", money(item), "cost_freight", money(freight), "pmt_order", money(off),
                "coupon_amount", money(off), "total_amount", money(item + freight - off));
    }

    // ---- coupon helpers ----

    private static String today() {
        return now("yyyy-MM-dd");
    }

    /** The member's usable coupons (unused, within their dates), soonest expiry first. */
    private static List<JsonObject> coupons(ShopServer s, String member) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String today = today();
        for (JsonObject c : s.coupons.values())
            if (member.equals(s(c, "member_id")) && "unused".equals(s(c, "status"))
                    && s(c, "from_time").compareTo(today) <= 0 && s(c, "to_time").compareTo(today) >= 0) out.add(c);
        Collections.sort(out, (a, b) -> s(a, "to_time").compareTo(s(b, "to_time")));
        return out;
    }

    private static JsonObject coupon(JsonObject c) {
        JsonObject out = new JsonObject();
        for (String k : new String[] {"memc_code", "cpns_name", "cpns_price", "cpns_use_rule", "description", "from_time", "to_time", "app_only"})
            out.addProperty(k, s(c, k));
        return out;
    }

    // ---- order helpers ----

    private static JsonObject item(JsonObject p, String price, int qty, String gift, String stockKey) {
        return obj("product_id", s(p, "product_id"), "goods_id", s(p, "goods_id"), "name", s(p, "name"), "img", s(p, "img"),
                "price", price, "quantity", qty, "is_gift", gift, "is_comments", "0", "stock_key", stockKey);
    }

    /** The order named by order_id, if it belongs to member_id (when one is sent). */
    private static JsonObject order(ShopServer s, ShopServer.Req q) {
        JsonObject o = s.orders.get(q.get("order_id"));
        return o == null || !q.get("member_id").isEmpty() && !q.get("member_id").equals(s(o, "member_id")) ? null : o;
    }

    /** Alipay order info (no gateway here: the payment SDK stand-in decides the outcome). */
    private static String sign(JsonObject o) {
        return "out_trade_no=\"" + s(o, "order_id") + "\"&subject=\"好健康365订单\"&total_fee=\"" + s(o, "total_amount") + "\"";
    }

    private static JsonObject bean(ShopServer s, JsonObject o) {
        List<JsonElement> goods = new ArrayList<JsonElement>();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            goods.add(obj("name", s(it, "name"), "url", s.imageUrl(s(it, "img")), "product_id", s(it, "product_id"),
                    "goods_id", s(it, "goods_id"), "price", s(it, "price"), "quantity", s(it, "quantity"),
                    "is_gift", s(it, "is_gift"), "is_comments", s(it, "is_comments")));
        }
        int code = n(o, "status_code");
        return obj("order_id", s(o, "order_id"), "createtime", s(o, "createtime"), "total_amount", s(o, "total_amount"),
                "status", STATUS[code], "status_code", String.valueOf(code), "payment", s(o, "payment"),
                "goodsList", arr(goods), "coupon_amount", s(o, "coupon_amount"), "cost_item", s(o, "cost_item"),
                "pmt_order", s(o, "pmt_order"), "cost_freight", s(o, "cost_freight"), "address", o.get("address"),
                "is_tax", s(o, "is_tax"), "tax_type", s(o, "tax_type"), "tax_company", s(o, "tax_company"));
    }

    /** Moves an order to a status, with its tracking event; cancelling returns the coupon and the stock. */
    static void setStatus(ShopServer s, JsonObject o, int status) {
        if (o == null || status < 0 || status >= STATUS.length || status == n(o, "status_code")) return;
        JsonArray events = o.getAsJsonArray("exp_info");
        if (status == 4) {
            JsonObject c = s.coupons.get(s(o, "memc_code"));
            if (c != null) {
                c.addProperty("status", "unused");
                c.addProperty("used_order_id", "");
            }
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject(), p = s.products.get(s(it, "product_id"));
                if (p == null || !"0".equals(s(it, "is_gift"))) continue;
                JsonObject stock = p.getAsJsonObject("stock");
                String key = s(it, "stock_key").isEmpty() ? "default" : s(it, "stock_key");
                stock.addProperty(key, n(stock, key) + n(it, "quantity"));
                p.addProperty("xl", Math.max(0, n(p, "xl") - n(it, "quantity")));
            }
        }
        if (status == 2 && s(o, "snum").isEmpty()) {
            o.addProperty("area_name", "顺丰速运");
            o.addProperty("snum", "SF" + s(o, "order_id").substring(Math.max(0, s(o, "order_id").length() - 10)));
        }
        String[] what = {"订单待付款", "订单已付款", "已发货", "已签收", "订单已取消"};
        events.add(obj("status_desc", what[status], "ymd", now("yyyy-MM-dd HH:mm")));
        o.addProperty("status_code", status);
    }
}
