/*
 * A callback for a picture list that handles deleting a path, adding a picture, and tapping an
 * item.
 */
package com.w.akvalley.module.dynamic;

public interface DeletePicInterface {

    void onDelete(String pic);

    void onAdd();

    void onClickItem(int position);
}
