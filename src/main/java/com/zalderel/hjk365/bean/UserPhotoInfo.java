/*
 * Groups images under a bucket name; count is independent of imageList.
 */
package com.zalderel.hjk365.bean;

import java.util.List;

public class UserPhotoInfo {
    public int count=0;
    public List<UserImgsInfo> imageList;
    public String bucketName;
}
