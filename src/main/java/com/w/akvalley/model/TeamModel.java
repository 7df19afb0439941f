package com.w.akvalley.model;

import java.io.Serializable;

/**
 * 团队model
 */
public class TeamModel implements Serializable {

    /**
     * 团队ID
     */
    public String id;

    /**
     * 团队名称
     */
    public String name;

    /**
     * 团队头像
     */
    public String logo;

    /**
     * 空间ID
     */
    public String spaceId;

    /**
     *
     * 联系电话
     */
    public String tel;

    /**
     * 更多
     */
    public boolean isMore;

}
