/*
 * Lists three event kinds: entering multi-select, exiting multi-select and refreshing the select
 * bar.
 */
package com.w.akvalley.event;

public enum EventType {
    ENTER_MULTI_SELECT,
    EXIT_MULTI_SELECT,
    REFRESH_SELECT_BAR
}
