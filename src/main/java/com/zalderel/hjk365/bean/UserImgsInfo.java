/*
 * Public mutable fields describe one image; isSelected starts false for each new instance.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

public class UserImgsInfo implements Serializable{

	private static final long serialVersionUID = 1154597031171043385L;
	public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
