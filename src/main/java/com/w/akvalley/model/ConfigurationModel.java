/*
 * A key with its string value and a description.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class ConfigurationModel implements Serializable {
    public String key;
    public String value;
    public String description;
}
