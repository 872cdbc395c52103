/*
 * Opens the export settings dialog for the activity's voice list. When the list holds at least one
 * item, it logs each entry, inflates the dialog layout, presets the radio groups and shows an
 * AlertDialog. The confirm button hands those same views to ExportConfirmListener. A null or empty
 * list makes the click do nothing.
 */
package app.merge.export;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.VoiceModel;
import com.wx.voicesaver.feature.merge.MergeActivity;

import java.util.ArrayList;

public final class ExportDialogListener implements View.OnClickListener {
  public final MergeActivity activity;

  public ExportDialogListener(MergeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    ArrayList<VoiceModel> voices = activity.voiceModels;
    if (voices != null && voices.size() > 0) {
      int size = voices.size();
      for (int i = 0; i < size; i++) {
        Log.d("AudioMergeActivity", "audio: " + voices.get(i));
      }
      View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_export, null);
      RadioGroup formatGroup = (RadioGroup) dialogView.findViewById(R.id.rg_format);
      RadioGroup mergeGroup = (RadioGroup) dialogView.findViewById(R.id.rg_merge);
      EditText fileNameInput = (EditText) dialogView.findViewById(R.id.edit_text);
      if (voices.size() == 1) {
        // With a single file, select the second option and lock the choice.
        mergeGroup.getChildAt(1).performClick();
        int childCount = mergeGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
          mergeGroup.getChildAt(i).setEnabled(false);
        }
      } else {
        // With several files, the first merge option is preselected but stays changeable.
        mergeGroup.getChildAt(0).performClick();
      }
      // performClick selects the first format option as a tap would, so the dialog never opens
      // with no format chosen.
      formatGroup.getChildAt(0).performClick();
      // The cancel button has a null listener, so it only closes the dialog.
      new AlertDialog.Builder(activity).setTitle(R.string.config).setView(dialogView)
          .setPositiveButton(R.string.cl_confirm,
              new ExportConfirmListener(formatGroup, mergeGroup, activity, fileNameInput))
          .setNegativeButton(R.string.cl_cancel, null).show();
    }
  }
}
