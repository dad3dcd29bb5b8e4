/*
 * Holds the member's id, nickname, sex and avatar path; only imagepath can change after creation,
 * and the fixed serialVersionUID keeps stored copies readable while the field layout stays
 * compatible.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Logged-in member (E1 login, E7 getMemberById); serialised to disk by CommonUtils.serialize. */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String member_id;
    private String nick_name;
    private String sex;
    private String imagepath;

    public String getMember_id() { return member_id; }
    public String getNick_name() { return nick_name; }
    public String getSex() { return sex; }
    public String getImagepath() { return imagepath; }
    public void setImagepath(String imagepath) { this.imagepath = imagepath; }
}
