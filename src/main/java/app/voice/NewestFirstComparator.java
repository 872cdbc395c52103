/*
 * Orders voices by last-modified time, largest first; Long.compare avoids subtraction overflow.
 */
package app.voice;

import com.wx.engine.model.VoiceModel;

import java.util.Comparator;

public final class NewestFirstComparator implements Comparator<VoiceModel> {
    @Override
    public int compare(VoiceModel o1, VoiceModel o2) {
        return Long.compare(o2.getLastModified(), o1.getLastModified());
    }
}
