package com.zalderel.hjk365.bean;

/** Comment shown on the goods detail page (GoodsDetailBean.listComment): the same fields as a listed comment. */
public class GoodsDetailCommentBean extends GoodsCommentBean {

    private static final long serialVersionUID = 1L;
}
