/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter. The helper asks this
 * callback which gestures are allowed. It then reports each drag as onItemMove with the source and
 * target adapter positions, and each swipe as onItemSwiped. Long-press dragging and swiping are
 * fixed at construction and are off by default. Item views that are a MaterialCardView are marked
 * as dragged while selected and unmarked when the helper releases them.
 */
package com.obretor.androidcv.app.gui.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter m_adapter;

    private boolean m_bLongPressDragEnabled;
    private boolean m_bItemViewSwipeEnabled;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        // With both gestures off, a drag can only begin when it is started explicitly on the
        // helper.
        this(adapter, false, false);
    }

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter,
            boolean bLongPressDragEnabled,
            boolean bItemViewSwipeEnabled) {
        m_adapter = adapter;

        m_bLongPressDragEnabled = bLongPressDragEnabled;
        m_bItemViewSwipeEnabled = bItemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return m_bLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return m_bItemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
        // Up and down stay allowed for dragging even with long-press drag off, so a drag started
        // by other means can still move the item.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Zero swipe directions makes the helper ignore swipes entirely while swiping is disabled.
        final int swipeFlags = m_bItemViewSwipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
            @NonNull RecyclerView.ViewHolder target) {
        m_adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move has happened, so the adapter must already have
        // reordered its data.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        m_adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A null holder arrives when the selection ends, and clearView handles that case.
        if (viewHolder != null && viewHolder.itemView instanceof MaterialCardView) {
            ((MaterialCardView) viewHolder.itemView).setDragged(true);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder.itemView instanceof MaterialCardView) {
            ((MaterialCardView) viewHolder.itemView).setDragged(false);
        }
    }
}
