package com.w.akvalley.base;

/**
 * Marker for the views that presenters talk to.
 */
public interface BaseViewInterface {
}
