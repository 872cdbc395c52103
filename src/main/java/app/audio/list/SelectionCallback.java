/*
 * Reports selection mode switching on or off and changes to the selected-item count.
 */
package app.audio.list;

public interface SelectionCallback {
    void onSelectionModeChanged( boolean mode );

    void onCountChanged( int count );
}
