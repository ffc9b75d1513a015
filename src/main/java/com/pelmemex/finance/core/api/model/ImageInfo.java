/*
 * Serializable image record with an id, type, title, sort index, content, link url and image path.
 * HomeInfo holds a list of these.
 */
package com.pelmemex.finance.core.api.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final String TAG = "ImageInfo";
    private static final long serialVersionUID = 1L;
    public long id;
    public long type;
    public String title;
    public int sortIndex;
    public String content;
    public String url; // live url
    public String imgPath;
}
