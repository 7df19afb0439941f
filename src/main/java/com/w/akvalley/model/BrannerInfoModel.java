/*
 * Banner data: an id, photo strings, a name and a link, serializable with its fields.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class BrannerInfoModel implements Serializable {

    /**
     * 横幅id
     */
    public String id;

    /**
     * 横幅图片
     */
    public String[] photos;

    /**
     * 名称
     */
    public String name;

    /**
     * 跳转链接
     */
    public String link;

}
