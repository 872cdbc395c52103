/*
 * Receives a tapped row's Uri, or an action on a row's icon.
 */
package app.audio.list;

import android.net.Uri;

public interface AudioItemListener {
    void onUriClicked(Uri uri);

    void onItemAction(int position, Uri uri, String name);
}
