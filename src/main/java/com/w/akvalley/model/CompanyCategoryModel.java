/*
 * A named category holding its list of companies.
 */
package com.w.akvalley.model;

import java.io.Serializable;
import java.util.List;

public class CompanyCategoryModel implements Serializable {
    public String id;
    public String name;
    public List<CompanyModel> companys;
}
