/*
 * Reports a tap on a result row to the adapter's listener, passing the row's URI and position.
 */
package app.merge.result;

import android.net.Uri;
import android.view.View;

public final class ResultItemClickListener implements View.OnClickListener {
  public final Uri uri;
  public final UriAdapter owner;
  public final UriAdapter.FileHolder holder;

  public ResultItemClickListener(
      Uri uri,
      UriAdapter owner,
      UriAdapter.FileHolder holder
  ) {
    this.uri = uri;
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    if (uri != null) {
      OnUriAdapterListener listener = owner.getListener();
      if (listener != null) {
        // The position is read at click time rather than at bind time, so it reflects later moves
        // in the list.
        listener.onFileClick(uri, holder.getAdapterPosition());
      }
    }
  }
}
