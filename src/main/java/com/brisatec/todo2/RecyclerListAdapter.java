/*
 * Binds the shared list of CustomView rows to item_todo views and turns row gestures into changes
 * of MainActivity's static state. The adapter shares mDataset and arrMoveId by reference with its
 * callers, so their changes show only after a notify call. A tap either toggles the row's _id in
 * arrMoveId while MainActivity.moveState is MOVE, or puts MainActivity into modify mode with the
 * row's title in its edit field. Touching the handle asks the drag listener to start a drag. The
 * text size is read once, so a new preference takes effect only after setFontSize runs again and
 * rows are rebound.
 */
package com.brisatec.todo2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.todo2.helper.OnStartDragListener;

import java.util.ArrayList;

/**
 * Shows the selected day's to-dos. A tap edits the row, or in move mode marks / unmarks it.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> {
    Context context;
    private final OnStartDragListener mDragStartListener;
    ArrayList<CustomView> mDataset;
    ArrayList<Integer> arrMoveId;
    int fontSize;

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, ArrayList<CustomView> mDataset, ArrayList<Integer> arrMoveId) {
        this.context = context;
        mDragStartListener = dragStartListener;
        this.mDataset = mDataset;
        this.arrMoveId = arrMoveId;
        setFontSize();
    }

    /**
     * Reads fontSize (31, 32, 33) and keeps its sp value.
     */
    public void setFontSize() {
        // A missing fontSize key yields FONTSIZE_NORMAL, and any stored value other than small or
        // large also maps to the normal sp size.
        SharedPreferences pref = context.getSharedPreferences("brisatec_daily_todo", Context.MODE_PRIVATE);
        switch (pref.getInt("fontSize", Define.FONTSIZE_NORMAL)) {
            case Define.FONTSIZE_SMALL:
                fontSize = Define.FONTSIZE_SMALL_SP;
                break;
            case Define.FONTSIZE_LARGE:
                fontSize = Define.FONTSIZE_LARGE_SP;
                break;
            default:
                fontSize = Define.FONTSIZE_NORMAL_SP;
                break;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_todo, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        CustomView item = mDataset.get(position);

        holder.txvTitle.setText(item.getTitle());
        holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        // 완료된 항목은 취소선과 회색
        if (item.getStatus() == 1) {
            // Flags and color are set in both branches because a recycled holder keeps whatever
            // the previous row it showed had set.
            holder.txvTitle.setPaintFlags(holder.txvTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txvTitle.setTextColor(Color.GRAY);
        } else {
            // Clearing only the strike bit leaves the view's other paint flags as they were, so an
            // open row cannot inherit strike-through from a done row bound earlier.
            holder.txvTitle.setPaintFlags(holder.txvTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txvTitle.setTextColor(Color.BLACK);
        }

        // 이동할 항목 표시
        if (MainActivity.moveState == Define.MOVE && arrMoveId.contains(item.getDbId()))
            holder.itemView.setBackgroundColor(Color.parseColor("#FFF59D"));
        else
            holder.itemView.setBackgroundColor(Color.WHITE);

        // The click reads its position from the holder at click time instead of the bound
        // position, since drags and inserts can shift rows after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                int dbId = mDataset.get(position).getDbId();

                if (MainActivity.moveState == Define.MOVE) {
                    // arrMoveId holds database ids, not positions, so marks stay on the same rows
                    // when the order changes. remove takes Integer.valueOf so it removes that
                    // value rather than the element at that index.
                    if (arrMoveId.contains(dbId))
                        arrMoveId.remove(Integer.valueOf(dbId));
                    else
                        arrMoveId.add(dbId);
                    // Rebinding just this row repaints its background from the new mark state.
                    notifyItemChanged(position);
                } else {
                    // Modify mode and the edited row's position are left in MainActivity's static
                    // fields; the edit field then shows that row's title and takes focus.
                    MainActivity.mode = Define.MODIFY_MODE;
                    MainActivity.modifyPosition = position;
                    MainActivity.edtAddItem.setText(mDataset.get(position).getTitle());
                    MainActivity.edtAddItem.setVisibility(View.VISIBLE);
                    MainActivity.edtAddItem.requestFocus();

                    // The keyboard is asked for after requestFocus, since showSoftInput works on
                    // the focused view.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(MainActivity.edtAddItem, 0);
                }
            }
        });

        holder.imgvHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts on the press itself, because long-press dragging is turned off
                // in the touch callback; returning false leaves the event to the other handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Looks up the title and handle views once per inflated row, so binding only sets values.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        ImageView imgvHandle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txvTitle = itemView.findViewById(R.id.txv_title);
            imgvHandle = itemView.findViewById(R.id.imgv_handle);
        }
    }
}
