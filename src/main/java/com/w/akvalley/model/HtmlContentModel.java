/*
 * A piece of HTML content with an id and a title.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class HtmlContentModel implements Serializable {
    public String id;
    public String title;
    public String content;
}
