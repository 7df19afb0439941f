/*
 * A topic with its id and its name.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class TopicModel implements Serializable {

    /**
     * id
     */
    public String id;

    /**
     * 名称
     */
    public String name;

}
