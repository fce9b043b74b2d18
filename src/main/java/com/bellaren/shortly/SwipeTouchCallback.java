/*
 * Configures a RecyclerView ItemTouchHelper for long-press drag reordering with swipe turned off.
 * The helper calls onMove while an item is dragged over another, and onSelectedChanged and
 * clearView at the start and end of a drag. Each of these only forwards positions or holders to
 * the SwipeListener given at construction. The callback never changes adapter data itself, so the
 * listener must reorder the list and notify the adapter.
 */
package com.bellaren.shortly;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bellaren.shortly.adapter.ReorderAdapter;

public class SwipeTouchCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {

    private final SwipeTouchCallback.SwipeListener listener;
    public SwipeTouchCallback(SwipeTouchCallback.SwipeListener listener) {
        this.listener = listener;
    }


    /**
     * Returning true tells the helper the move was accepted, so the listener must actually move
     * the item for the view to stay consistent. Either position can be NO_POSITION (-1) if a
     * holder is waiting for a layout pass.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Notify the listener of the move
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(@NonNull RecyclerView.ViewHolder viewHolder, int actionState) {
        // Reports only active drag states for ImageViewHolder instances. The idle transition and
        // other holder types are not forwarded, and super is still called for every case.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ReorderAdapter.ImageViewHolder) {
            ReorderAdapter.ImageViewHolder imageViewHolder = (ReorderAdapter.ImageViewHolder) viewHolder;
            listener.onItemSelected(imageViewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Allow all directions for drag-and-drop
        int dragFlags = 15;
        // No swipe directions
        int swipeFlags = 0;
        return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super runs first to reset the view's drag translation and elevation before the listener
        // restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ReorderAdapter.ImageViewHolder) {
            ReorderAdapter.ImageViewHolder imageViewHolder = (ReorderAdapter.ImageViewHolder) viewHolder;
            listener.onItemCleared(imageViewHolder);
        }
    }

    /**
     * Never triggered, since swipe is disabled and the swipe flags are 0.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Implemented by the owner of the list data. It receives move positions and the start and end
     * of each drag for image holders.
     */
    public interface SwipeListener {
        void onItemMoved(int fromPosition, int toPosition);
        void onItemSelected(ReorderAdapter.ImageViewHolder holder);
        void onItemCleared(ReorderAdapter.ImageViewHolder holder);
    }
}
