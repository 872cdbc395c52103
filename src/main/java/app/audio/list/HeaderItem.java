/*
 * Marks which list entries are section headers rather than ordinary items.
 */
package app.audio.list;

public interface HeaderItem {
    boolean isHeader();
}
