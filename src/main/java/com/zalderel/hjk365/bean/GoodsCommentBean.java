package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** One goods comment (E25 getComment listComment); time is epoch millis text. */
public class GoodsCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String score;
    private String author;
    private String time;
    private String comment;

    public String getScore() { return score; }
    public String getAuthor() { return author; }
    public String getTime() { return time; }
    public String getComment() { return comment; }
}
