/*
 * Handles drag-to-reorder and swipe-to-remove for a RecyclerView whose data is the item list of a
 * BaseRecycleAdapter. onMove moves the dragged item to the target index in that list and reports
 * the move. onSwiped deletes the item and reports the removal. Each list change is followed by the
 * matching notify call so the view stays in step with the data.
 */
package com.teldalin.apkmanager.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.commonlib.adapter.BaseRecycleAdapter;

import java.util.Collections;

public class RecycleItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private BaseRecycleAdapter mAdapter;


    public RecycleItemTouchHelper(BaseRecycleAdapter adapter, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        mAdapter = adapter;
    }


    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Adjacent swaps move one item while keeping the others in order. For example, a move from
        // 1 to 3 swaps (1,2) then (2,3), so [A,B,C,D] becomes [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; ++i) {
                Collections.swap(mAdapter.getItems(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; --i) {
                Collections.swap(mAdapter.getItems(), i, i - 1);
            }
        }

        mAdapter.notifyItemMoved(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper that the move was applied.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        int adapterPosition = viewHolder.getAdapterPosition();
        // The item is removed from the list before notifying, so the adapter's item count already
        // matches when the removal animates.
        mAdapter.getItems().remove(adapterPosition);
        mAdapter.notifyItemRemoved(adapterPosition);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
