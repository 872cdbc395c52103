/*
 * Entry in an audio list that is either a stored item or a category header. Stored items are
 * located by a uri or a storage document id, while headers carry only a title, and isHeader tells
 * the two apart. Identity for equals and hashCode comes from the string that getId builds. The
 * object is parcelled field by field, and getUri fills in a missing uri from the document id
 * through the shared repository's storage.
 */
package com.wx.engine.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.audio.list.HeaderItem;
import app.voice.VoiceRepository;

public class VoiceModel implements Parcelable, HeaderItem {
    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<VoiceModel> CREATOR = new Creator<VoiceModel>() {
        @Override
        public VoiceModel createFromParcel(Parcel parcel) {
            return new VoiceModel(parcel);
        }

        @Override
        public VoiceModel[] newArray(int size) {
            return new VoiceModel[size];
        }
    };
    private String documentId;
    private long length;
    private long lastModified;
    private String name;
    public String title;
    private Uri uri;

    /**
     * Leaves documentId and title null, so the id is the uri text followed by "null".
     */
    public VoiceModel(Uri uri, String name, long length, long lastModified) {
        this.length = length;
        this.lastModified = lastModified;
        this.name = name;
        this.uri = uri;
    }

    /**
     * Reads in the exact order that writeToParcel writes: documentId, uri, name, length,
     * lastModified, title. Changing one side without the other misreads every later field.
     */
    public VoiceModel(Parcel parcel) {
        this.documentId = parcel.readString();
        this.uri = parcel.readParcelable(Uri.class.getClassLoader());
        this.name = parcel.readString();
        this.length = parcel.readLong();
        this.lastModified = parcel.readLong();
        this.title = parcel.readString();
    }

    /**
     * Produces a header entry, per isHeader, whenever the title is non-empty.
     */
    public VoiceModel(String title) {
        this.title = title;
    }

    /**
     * The uri stays null until getUri resolves it from the document id.
     */
    public VoiceModel(String documentId, String name, long length, long lastModified) {
        this.documentId = documentId;
        this.name = name;
        this.length = length;
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares id strings. getUri may set uri later, and that changes the id and hash of an
        // entry built from a document id.
        if (obj instanceof VoiceModel) {
            return ((VoiceModel) obj).getId().equals(getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public String getDocumentId() {
        return this.documentId;
    }

    /**
     * Concatenates the uri text, the document id and the title. For example, uri null, documentId
     * "42" and title null give "42null", while a header titled "Rock" gives "Rock".
     */
    public String getId() {
        StringBuilder sb = new StringBuilder();
        Uri uri = this.uri;
        String part = "";
        sb.append(uri == null ? part : uri.toString());
        // A null or empty document id contributes nothing.
        if (!TextUtils.isEmpty(this.documentId)) {
            part = this.documentId;
        }
        sb.append(part);
        StringBuilder idBuilder = new StringBuilder(sb.toString());
        // StringBuilder appends a null title as the text "null".
        idBuilder.append(this.title);
        return idBuilder.toString();
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public long getLength() {
        return this.length;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns "" when no uri is set, and unlike getUri it never triggers resolution.
     */
    public String getResourcePath() {
        Uri uri = this.uri;
        return uri == null ? "" : uri.toString();
    }

    public String getTitle() {
        return this.title;
    }

    // Resolves the uri lazily from the document id.
    public Uri getUri() {
        // Resolves only when a document id exists. The result is cached in uri, so later calls
        // skip the repository.
        if (this.uri == null && !TextUtils.isEmpty(this.documentId)) {
            VoiceRepository repository = VoiceRepository.Holder.instance;
            this.uri = repository.getStorage().buildTreeUri(this.documentId);
        }
        return this.uri;
    }

    @Override
    public boolean isHeader() {
        // A header has no document id, no uri and a non-empty title.
        return TextUtils.isEmpty(this.documentId) && this.uri == null && !TextUtils.isEmpty(this.title);
    }

    /**
     * A null or empty category never matches, and otherwise the title must match exactly.
     */
    public boolean isOneCategory(String category) {
        return !TextUtils.isEmpty(category) && category.equals(getTitle());
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The uri is left out of this text, and the output starts with "{, ".
        StringBuilder sb = new StringBuilder("VoiceModel{, documentId='");
        sb.append(this.documentId);
        sb.append('\'');
        sb.append(", name='");
        sb.append(this.name);
        sb.append('\'');
        sb.append(", length=");
        sb.append(this.length);
        sb.append(", lastModified=");
        sb.append(this.lastModified);
        sb.append(", title='");
        sb.append(this.title);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.documentId);
        // Writes the uri through writeParcelable, where it may be null, and passes the caller's
        // flags through.
        parcel.writeParcelable(this.uri, flags);
        parcel.writeString(this.name);
        parcel.writeLong(this.length);
        parcel.writeLong(this.lastModified);
        parcel.writeString(this.title);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
}
