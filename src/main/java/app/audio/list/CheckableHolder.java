/*
 * Base holder exposing a checkbox and a check area; this constructor leaves both null for
 * subclasses to fill.
 */
package app.audio.list;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

public class CheckableHolder extends RecyclerView.ViewHolder {
    public View checkLayout;
    public CheckBox checkBox;

    public CheckableHolder(View itemView) {
        super(itemView);
    }
}
