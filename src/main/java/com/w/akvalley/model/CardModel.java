package com.w.akvalley.model;

import java.io.Serializable;

/**
 * type is 1 month, 2 half year, 3 year, as in Constants. price is a String.
 */
public class CardModel implements Serializable {

    /**
     * 会员卡类型
     * 包月现1
     * 半年 2
     * 年卡 3
     */
    public int type;

    /**
     * id
     */
    public String id;

    /**
     * 名称
     */
    public String name;

    /**
     * 价格
     */
    public String price;

    /**
     * 周期
     */
    public String period;
}
