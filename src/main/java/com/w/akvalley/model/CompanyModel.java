/*
 * One company: id, name, logo, category, description, photos, and creation and update timestamps.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class CompanyModel implements Serializable {
    public String id;
    public String name;
    public String logo;
    public String category;
    public String content;
    public String[] photos;
    public String createAt;
    public String updateAt;
}
