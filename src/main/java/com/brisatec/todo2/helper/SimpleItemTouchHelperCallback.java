/*
 * Connects ItemTouchHelper gestures to the shared list and to the database through MainActivity's
 * static update methods. Drags start only from the adapter's handle listener, and a swipe in
 * either horizontal direction toggles status. Each change writes the stored row first, then
 * replaces the in-memory CustomView, then notifies the adapter.
 */
package com.brisatec.todo2.helper;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.todo2.CustomView;
import com.brisatec.todo2.MainActivity;
import com.brisatec.todo2.RecyclerListAdapter;

import java.util.ArrayList;

/**
 * Drag by the handle reorders the day's to-dos; a swipe completes or reopens one.
 * The list shows rows by _id from last to first, so a move swaps the rows' contents
 * and every _id keeps its place.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final RecyclerListAdapter mAdapter;
    ArrayList<CustomView> mDataset;

    public SimpleItemTouchHelperCallback(Context context, RecyclerListAdapter adapter, ArrayList<CustomView> mDataset) {
        mAdapter = adapter;
        this.mDataset = mDataset;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        CustomView a = mDataset.get(from);
        CustomView b = mDataset.get(to);

        // Title and status trade places while each row keeps its _id and date, so a reload shows
        // the same order. Example: position 0 (_id 5, Buy) and position 1 (_id 4, Call) become _id
        // 5 Call and _id 4 Buy.
        MainActivity.updateDbData(b.getTitle(), b.getStatus(), a.getDbId());
        MainActivity.updateDbData(a.getTitle(), a.getStatus(), b.getDbId());
        mDataset.set(from, new CustomView(b.getTitle(), a.getDate(), a.getDbId(), b.getStatus()));
        mDataset.set(to, new CustomView(a.getTitle(), b.getDate(), b.getDbId(), a.getStatus()));

        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        CustomView item = mDataset.get(position);
        // Status 0 becomes 1, and any other value becomes 0.
        int status = item.getStatus() == 0 ? 1 : 0;

        MainActivity.updateDbData(status, item.getDbId());
        mDataset.set(position, new CustomView(item.getTitle(), item.getDate(), item.getDbId(), status));
        // Rebinds the swiped row in place, so it is drawn again with its new strike and color.
        mAdapter.notifyItemChanged(position);
    }
}
