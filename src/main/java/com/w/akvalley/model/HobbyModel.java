/*
 * A hobby with id, name and an isSelect flag holding selection state.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class HobbyModel implements Serializable {
    public String id;
    public boolean isSelect;
    public String name;
}
