/*
 * Runs when the export dialog is confirmed. It reads the chosen format and merge mode from the two
 * radio groups, gathers the URIs of the activity's voice list, and starts either one merge or a
 * per-file export with the trimmed file name. The radio groups and text field are the same views
 * the dialog shows, so their state at click time decides the job.
 */
package app.merge.export;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.ExportType;
import com.wx.engine.model.VoiceModel;
import com.wx.voicesaver.feature.merge.MergeActivity;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class ExportConfirmListener implements DialogInterface.OnClickListener {
  public final MergeActivity activity;
  public final RadioGroup formatGroup;
  public final RadioGroup mergeGroup;
  public final EditText fileNameInput;

  public ExportConfirmListener(
      RadioGroup formatGroup,
      RadioGroup mergeGroup,
      MergeActivity activity,
      EditText fileNameInput
  ) {
    this.formatGroup = formatGroup;
    this.mergeGroup = mergeGroup;
    this.activity = activity;
    this.fileNameInput = fileNameInput;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    int checkedFormatId = formatGroup.getCheckedRadioButtonId();
    // MP3 is used for any checked id other than rb_wav, including -1 when nothing is checked.
    ExportType type = ExportType.MP3;
    if (checkedFormatId == R.id.rb_wav) {
      type = ExportType.WAV;
    }
    boolean merge = mergeGroup.getCheckedRadioButtonId() == R.id.rb_merge;
    ArrayList<Uri> uris = new ArrayList<>();
    ArrayList<VoiceModel> voices = activity.voiceModels;
    // A null voice list still reaches the export call with an empty URI list; for example [header,
    // A with uri a, B with null uri] yields [a].
    if (voices != null) {
      for (VoiceModel model : voices) {
        // Skip header rows.
        if (!model.isHeader()) {
          Uri uri = model.getUri();
          if (uri != null) {
            uris.add(uri);
          }
        }
      }
    }
    // The typed name is trimmed before use; the result goes to whichever job runs.
    String fileName = StringsKt.trim((CharSequence) fileNameInput.getText().toString()).toString();
    // Either merge everything into one file or export each file on its own.
    if (merge) {
      activity.mergeAudios(uris, type, fileName);
    } else {
      // exportAll takes the file name first, unlike mergeAudios.
      activity.exportAll(fileName, uris, type);
    }
  }
}
