/*
 * Immutable record of one queried document entry: its uri, display name, document id, modification
 * time, size and a directory flag. Equality compares all six fields, so instances can serve as set
 * members or map keys.
 */
package com.wx.engine.model;

import java.util.Objects;

public class QueryUri {
    public final String displayName;
    public final String documentId;
    public final boolean isDir;
    public final long lastModified;
    public final long size;
    public final String uri;

    public QueryUri(String uri, String displayName, String documentId, long lastModified, long size, boolean isDir) {
        this.uri = uri;
        this.displayName = displayName;
        this.documentId = documentId;
        this.lastModified = lastModified;
        this.size = size;
        this.isDir = isDir;
    }

    /**
     * hashCode follows the same fields, so equal instances hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        // A reference compared with itself returns true without checking any fields.
        if (this == obj) {
            return true;
        }
        // The exact class check means a subclass instance never equals a plain QueryUri.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        QueryUri queryUri = (QueryUri) obj;
        // Objects.equals treats two null strings as equal, so entries with null fields can still
        // match.
        return this.lastModified == queryUri.lastModified && this.size == queryUri.size && this.isDir == queryUri.isDir && Objects.equals(this.uri, queryUri.uri) && Objects.equals(this.displayName, queryUri.displayName) && Objects.equals(this.documentId, queryUri.documentId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, displayName, documentId, lastModified, size, isDir);
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are left bare, e.g. QueryUri{uri='u',
        // displayName='a', documentId='d', lastModified=5, size=10, isDir=false}.
        StringBuilder sb = new StringBuilder("QueryUri{uri='");
        sb.append(this.uri);
        sb.append('\'');
        sb.append(", displayName='");
        sb.append(this.displayName);
        sb.append('\'');
        sb.append(", documentId='");
        sb.append(this.documentId);
        sb.append('\'');
        sb.append(", lastModified=");
        sb.append(this.lastModified);
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", isDir=");
        sb.append(this.isDir);
        sb.append('}');
        return sb.toString();
    }
}
