package com.w.akvalley.model;

import java.io.Serializable;

/**
 * One repair question offered in the repair picker.
 */
public class RepairModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The picker shows the name.
     */
    public String getPickerViewText() {
        return name;
    }
}
