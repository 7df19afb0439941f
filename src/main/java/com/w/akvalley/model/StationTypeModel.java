/*
 * A station type name, returned as display text by getPickerViewText.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class StationTypeModel implements Serializable {
    public String name;

    public String getPickerViewText() {
        return name;
    }
}
