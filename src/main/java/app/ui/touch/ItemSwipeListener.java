package app.ui.touch;

/**
 * Callbacks for dragging and swiping list items.
 */
public interface ItemSwipeListener {

  /**
   * when item is moved
   * @param fromPos start pos
   * @param toPos end pos
   * @return if the item is moved
   */
  boolean onItemMoved(int fromPos, int toPos);

  /**
   * when item is swiped
   * @param position swiped pos
   */
  void onItemSwiped(int position);
}
