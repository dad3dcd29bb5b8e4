/*
 * Keeps the item's ids, name, image url and comment flag as read-only strings; is_comments is
 * plain text, so callers compare it with "1" as a string, and a null value never equals that.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** A bought item to comment on (E49/E50); is_comments "1" = already commented. */
public class UserCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    private String is_comments;
    private String goods_id;
    private String order_id;
    private String product_id;

    public String getUrl() { return url; }
    public String getName() { return name; }
    public String getIs_comments() { return is_comments; }
    public String getGoods_id() { return goods_id; }
    public String getOrder_id() { return order_id; }
    public String getProduct_id() { return product_id; }
}
