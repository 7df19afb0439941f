/*
 * A rule entry with an id and a title.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class RuleModel implements Serializable {
    public String id;
    public String title;
}
