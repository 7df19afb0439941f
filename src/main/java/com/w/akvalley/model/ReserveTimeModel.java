/*
 * A reserved time range as start and end strings.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class ReserveTimeModel implements Serializable {
    public String startTime;
    public String endTime;
}
