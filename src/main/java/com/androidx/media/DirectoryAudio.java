package com.androidx.media;

import android.os.Environment;

/**
 * Shared storage folders that audio is written to; path is relative to the storage root.
 */
public enum DirectoryAudio {
    /**
     * Environment.DIRECTORY_MUSIC is a folder name, not a full path.
     */
    MUSIC(Environment.DIRECTORY_MUSIC);

    public final String path;

    DirectoryAudio(String path) {
        this.path = path;
    }
}
