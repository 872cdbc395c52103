/*
 * Callback that receives a view holder whose item has changed.
 */
package app.ui.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener {

  void onItemChanged(RecyclerView.ViewHolder holder);
}
