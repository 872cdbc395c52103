package com.androidx.media;

/**
 * One MediaStore row as MediaUriUtils.queryMediaInfo reads it; relativePath is filled from
 * Android 10 on, dataPath before.
 */
public class MediaUriInfo {
    /**
     * Fields not read keep Java defaults: 0 for numbers, null for strings.
     */
    public long id;
    public String displayName;
    public String mimeType;
    public String relativePath;
    public String dataPath;
    public long size;
    public long dateAdded;
    public long dateModified;
    public long dateTaken;
    public long duration;
}
