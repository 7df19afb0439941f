package com.w.akvalley.model;

import java.io.Serializable;

/**
 * One entry of the sex picker. The label is also the value sent to the server ("男" or "女").
 */
public class SexModel implements Serializable {
    public String name;

    public SexModel(String name) {
        this.name = name;
    }

    /**
     * The picker shows the label.
     */
    public String getPickerViewText() {
        return name;
    }
}
