/*
 * Dialog click listener that ignores every click; it keeps no state, so the one INSTANCE can be
 * shared by any dialog.
 */
package app.merge.export;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
  public static final NoOpClickListener INSTANCE = new NoOpClickListener();

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {}
}
