/*
 * A question entry with an id and a title.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class QuestionModel implements Serializable {
    public String id;
    public String title;
}
