/*
 * Lets the adapter ask its owner to start dragging a pressed row.
 */
package com.brisatec.todo2.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * 드래그 핸들을 누르면 호출된다.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
