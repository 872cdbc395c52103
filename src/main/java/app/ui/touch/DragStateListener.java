/*
 * Implemented by view holders so SwipeTouchCallback can tell them when a drag or swipe starts and
 * ends.
 */
package app.ui.touch;

public interface DragStateListener {

  void onDragStarted();

  void onDragEnded();
}
