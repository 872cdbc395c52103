/*
 * Drives drag-to-reorder and swipe-to-dismiss for a RecyclerView through ItemTouchHelper,
 * reporting moves and swipes to an ItemSwipeListener by adapter position. Grids allow dragging in
 * any direction but no swipe, while lists allow vertical drag and horizontal swipe. Holders that
 * implement DragStateListener are told when an interaction starts and ends, and the swipe fade is
 * undone when the view is cleared.
 */
package app.ui.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeTouchCallback extends ItemTouchHelper.Callback {

  public final ItemSwipeListener callback;
  /**
   * Both flags are returned each time they are queried, so changing them affects later gestures.
   */
  public boolean swipeEnabled = true;
  public boolean dragEnabled = true;

  public SwipeTouchCallback(ItemSwipeListener callback) {
    this.callback = callback;
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // Restores full opacity, since onChildDraw lowers alpha during a swipe and the view may be
    // reused.
    viewHolder.itemView.setAlpha(1.0f);
    if (viewHolder instanceof DragStateListener) {
      ((DragStateListener) viewHolder).onDragEnded();
    }
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Grid: drag in all four directions, no swipe. List: drag up/down, swipe start/end.
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }
    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return dragEnabled;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return swipeEnabled;
  }

  @Override
  public void onChildDraw(
      Canvas c,
      RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder,
      float dX,
      float dY,
      int actionState,
      boolean isCurrentlyActive
  ) {
    // Fade the item out while it is swiped.
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // Alpha falls linearly with distance: a dX of -270 on a 1080-wide item gives 1 - 0.25 =
      // 0.75, and it reaches 0 at a full width.
      float ratio = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(ratio);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public boolean onMove(
      RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder,
      RecyclerView.ViewHolder target
  ) {
    if (viewHolder.getItemViewType() != target.getItemViewType()) {
      // Items of different view types never swap places.
      return false;
    } else {
      // The listener's boolean result is ignored, so any same-type move reports success.
      callback.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
      return true;
    }
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Any non-idle state, whether drag or swipe, counts as a start.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener) {
      ((DragStateListener) viewHolder).onDragStarted();
    }
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    callback.onItemSwiped(viewHolder.getAdapterPosition());
  }
}
