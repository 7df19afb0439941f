/*
 * Holds counts of unpaid and paid orders.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class OrderCountModel implements Serializable {

    /**
     * 待支付数量
     */
    public int unPaid;

    /**
     * 已支付数量
     */
    public int paid;
}
