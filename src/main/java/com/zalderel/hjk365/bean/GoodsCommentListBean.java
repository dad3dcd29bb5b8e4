/*
 * Pairs an overall score string with a list of comment beans; the list getter returns the stored
 * list itself, so edits through it change this bean.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品评论（GoodsCommentBean） 列表（listComment），总体星级评论（zscore）
 */
public class GoodsCommentListBean implements Serializable {

	private static final long serialVersionUID = -2228911400807545367L;

	private String zscore;

	private ArrayList<GoodsCommentBean> listComment;

	public String getZscore() {
		return zscore;
	}

	public void setZscore(String zscore) {
		this.zscore = zscore;
	}

	public ArrayList<GoodsCommentBean> getListComment() {
		return listComment;
	}

	public void setListComment(ArrayList<GoodsCommentBean> listComment) {
		this.listComment = listComment;
	}

}
