package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BRVAH's multi-type item, a library no registry serves here: an item of a
 * BaseMultiItemQuickAdapter says which of its layouts it uses.
 */
public interface MultiItemEntity {

    int getItemType();
}
