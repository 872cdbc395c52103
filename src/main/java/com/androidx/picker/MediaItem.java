package com.androidx.picker;

import android.net.Uri;

/**
 * One audio file of the converted list, by its MediaStore uri.
 */
public class MediaItem {
    /**
     * Final, so an item always refers to the same uri; another file needs a new item.
     */
    public final Uri uri;

    public MediaItem(Uri uri) {
        this.uri = uri;
    }
}
