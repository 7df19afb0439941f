/*
 * City id and name; getPickerViewText supplies the name as display text.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class CityModel implements Serializable {
    public String id;
    public String name;

    public String getPickerViewText() {
        return name;
    }
}
