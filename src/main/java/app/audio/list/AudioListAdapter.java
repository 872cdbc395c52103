/*
 * Binds a sectioned list where VoiceModel items are either header rows (HeaderHolder) or audio
 * rows (AudioHolder); the holder type comes from BaseAudioAdapter.getItemViewType. In selection
 * mode every row shows a checkbox that mirrors selectedItems; a long press toggles the mode
 * through SelectableAdapter. An audio row's checkbox runs CheckBoxClickListener, which selects one
 * item, while a header's runs CheckBoxListener, which selects or clears its whole section. Audio
 * rows also get a bar whose width follows the file size, a tap on the bar that sends its Uri to
 * listener, and an icon tap that reports onItemAction.
 */
package app.audio.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AudioUtils;

import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.VoiceModel;

public class AudioListAdapter extends SelectableAdapter {

    public AudioItemListener listener;

    /**
     * -1 means no row is playing; rows only pick up a change when they are rebound.
     */
    public int playingPosition = -1;

    /**
     * 0 until the first bind, which sets it to the screen width minus 128 dp and also fills
     * minWidth.
     */
    public int maxWidth;
    public int minWidth;

    public AudioListAdapter(SelectionCallback callback) {
        super(callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AudioHolder) {
            AudioHolder audioHolder = (AudioHolder) holder;
            VoiceModel item = items.get(position);
            // Membership uses contains, so it depends on VoiceModel's equality.
            boolean isSelected = selectedItems.contains(item);
            if (selectionMode) {
                audioHolder.checkLayout.setVisibility(View.VISIBLE);

                audioHolder.checkBox.setChecked(isSelected);
            } else {
                // INVISIBLE rather than GONE keeps the check area's space in the row.
                audioHolder.checkLayout.setVisibility(View.INVISIBLE);
            }

            // This listener is replaced below by HolderClickListener, which has the same effect.
            audioHolder.itemView.setOnClickListener(new ItemClickListener(this, audioHolder));
            audioHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, item));
            // A long press on the row switches selection mode on or off.
            audioHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, audioHolder, item));


            long length = item.getLength();
            // length is treated as bytes with integer division: 1536 bytes shows "1kb".
            long sizeKb = length / 1024;
            String name = AudioUtils.getDisplayName(item.getName());

            // Set on every bind, so a recycled holder always shows the same icon.
            audioHolder.iconView.setImageResource(R.drawable.icon_wx_audio_people);

            audioHolder.nameView.setText(name + " " + sizeKb + "kb");

            Drawable image = audioHolder.audioImage.getBackground();
            // Recycled holders may still be animating, so rows that are not playing are stopped
            // and reset to frame 0.
            if (image != null && image instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation = (AnimationDrawable) image;
                if (position == playingPosition) {
                    frameAnimation.start();
                } else {
                    frameAnimation.stop();
                    frameAnimation.selectDrawable(0);
                }
            }

            if (maxWidth == 0) {
                int padding = AudioUtils.dpToPx(context, 128.0F);

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // For example, a 1080 px screen at density 3 gives 1080 - 384 = 696.
                maxWidth = dm.widthPixels - padding;
                minWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_view_min_width);
            }

            // bar width grows with the file size up to 100 KB, capped at maxWidth
            int width;
            if (length > 100 * 1024) {
                width = maxWidth;
            } else {
                // The float factor avoids integer division that would give 0 for every file under
                // 100 KB; 25600 bytes with maxWidth 696 gives 0.25 * 696 = 174.
                width = (int) (1.0F * length / (100 * 1024) * maxWidth);
            }
            // With minWidth 100, 174 becomes 274; any file over 100 KB gives maxWidth + minWidth,
            // which is cut back to maxWidth.
            width = Math.min(width + minWidth, maxWidth);
            ViewGroup.LayoutParams params = audioHolder.layoutAudio.getLayoutParams();
            // Unlike the bar padding in AudioAdapter, here the bar's layout width itself is set.
            params.width = width;
            audioHolder.layoutAudio.setLayoutParams(params);

            audioHolder.layoutAudio.setOnClickListener(new AudioClickListener(this, item));
            // A long press on the bar toggles selection mode just like a long press on the row.
            audioHolder.layoutAudio.setOnLongClickListener(new AudioLongClickListener(this, audioHolder, item));

            audioHolder.itemView.setOnClickListener(new HolderClickListener(this, audioHolder));
            // The display name computed above is passed on, so listeners get the same text the row
            // shows.
            audioHolder.iconView.setOnClickListener(new IconClickListener(this, audioHolder, item, name));

        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // Headers are VoiceModel items too, told apart only by isHeader.
            VoiceModel item = items.get(position);
            if (selectionMode) {
                headerHolder.checkBox.setVisibility(View.VISIBLE);
                boolean isSelected = selectedItems.contains(item);
                headerHolder.checkBox.setChecked(isSelected);

                // Checking or unchecking a header adds or removes every item up to the next
                // header.
                headerHolder.checkBox.setOnClickListener(new CheckBoxListener(this, item));

            } else {
                headerHolder.checkBox.setVisibility(View.INVISIBLE);
            }
            headerHolder.titleView.setText(item.getTitle());
        }
    }

    /**
     * Fills both checkLayout and checkBox, which onBindViewHolder uses to show and set the
     * selection state.
     */
    public class AudioHolder extends CheckableHolder {

        public View layoutAudio;

        public ImageView iconView;
        public TextView nameView;
        public ImageView audioImage;

        public AudioHolder(View itemView) {
            super(itemView);

            checkLayout = itemView.findViewById(R.id.layout_check);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

            layoutAudio = itemView.findViewById(R.id.layout_audio);

            audioImage = (ImageView) itemView.findViewById(R.id.ivAudio);
            nameView = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Only checkBox is looked up; checkLayout is left null, and the header's bind code shows or
     * hides the checkbox directly.
     */
    public class HeaderHolder extends CheckableHolder {
        public TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }
}
