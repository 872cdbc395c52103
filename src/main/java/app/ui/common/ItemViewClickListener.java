package app.ui.common;

import android.view.View;

/**
 * Lets a child view trigger the same click handling as its item view.
 */
public final class ItemViewClickListener implements View.OnClickListener {
  public final View itemView;

  public ItemViewClickListener(View itemView) {
    this.itemView = itemView;
  }

  @Override
  public final void onClick(View view) {
    // Forward the click to the item view.
    itemView.performClick();
  }
}
