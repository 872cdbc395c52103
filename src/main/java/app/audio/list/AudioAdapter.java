/*
 * Shows a reorderable list of VoiceModel rows, each labelled with its display name and size in KB,
 * with a bar whose right padding grows with the file size. Swiping a row removes it and dragging
 * swaps rows, through the ItemSwipeListener methods; these edit items in place and notify the
 * RecyclerView. A tap on the bar sends the item's Uri to listener through PlayClickListener, and
 * touching the handle view hands the holder to dragListener through DragTouchListener.
 * playingPosition picks the single row whose frame animation runs. maxWidth and minWidth are
 * measured once, on the first bind, with the context captured in onCreateViewHolder.
 */
package app.audio.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.ItemSwipeListener;
import app.ui.touch.ViewHolderListener;

import app.util.AudioUtils;

import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.VoiceModel;

import java.util.Collections;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter implements ItemSwipeListener {
    public Context context;
    public List<VoiceModel> items;
    public AudioItemListener listener;


    public ViewHolderListener dragListener;

    /**
     * -1 means no row is playing; the animation only starts or stops during a bind, so the
     * affected rows must be rebound after this changes.
     */
    public int playingPosition = -1;

    /**
     * Stays 0 until the first bind, which sets it to three fifths of the screen width in pixels
     * and also fills minWidth.
     */
    public int maxWidth;
    public int minWidth;

    @Override
    public void onItemSwiped(int position) {
        // position must be a valid index into items; the removal and the one-row notification must
        // match, or the RecyclerView's count drifts from the list.
        items.remove(position);
        notifyItemRangeRemoved(position,1);
    }

    @Override
    public boolean onItemMoved(int from, int to) {
        // Swapping gives the same order as a move only when from and to are adjacent, which is the
        // case for step-by-step drag callbacks.
        Collections.swap(items,from,to);
        notifyItemMoved(from, to);
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MergeHolder holder = (MergeHolder) viewHolder;
        VoiceModel audio = items.get(position);
        long length = audio.getLength();
        // length is treated as bytes and divided with integer division, so 2048 shows "2kb" and
        // 1023 shows "0kb".
        long sizeKb = length / 1024;
        String name = AudioUtils.getDisplayName(audio.getName());

        holder.nameView.setText(name + " " + sizeKb + "kb");

        Drawable image = holder.iconView.getBackground();
        // Recycled holders keep their running animation, so rows that are not playing are stopped
        // and reset to frame 0, or a stale row would keep animating.
        if (image != null && image instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable) image;
            if (position == playingPosition) {
                frameAnimation.start();
            } else {
                frameAnimation.stop();
                frameAnimation.selectDrawable(0);
            }
        }

        // Measured once and cached; context is always set here because onCreateViewHolder runs
        // before any bind.
        if (maxWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            maxWidth = dm.widthPixels;
            // For example, a 1080 px wide screen gives 1080 * 3 / 5 = 648.
            maxWidth = maxWidth * 3 / 5;
            minWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_view_min_width);
        }

        // bar width grows with the file size up to 100 KB
        int width;
        if (length > 100 * 1024) {
            width = maxWidth;
        } else {
            // The float factor avoids integer division that would give 0 for every file under 100
            // KB; 51200 bytes with maxWidth 648 gives 0.5 * 648 = 324.
            width = (int) (1.0F * length / (100 * 1024) * maxWidth);
        }

        int left = context.getResources().getDimensionPixelSize(R.dimen.audio_anim_view_padding_left);
        // The bar length is applied as right padding, not as a width, so a 100 KB or larger file
        // gets minWidth + maxWidth of padding.
        int right = minWidth + width;
        holder.audioLayout.setPadding(left, 0, right, 0);

        // New listeners are set on every bind so a recycled holder always acts on the item it now
        // shows.
        holder.audioLayout.setOnClickListener(new PlayClickListener(this, audio));
        holder.touchView.setOnTouchListener(new DragTouchListener(this,holder));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which needs it for resources and the window service.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_audios_merge, parent, false);
        return new MergeHolder(view);
    }

    /**
     * Holds the views of one row; touchView is the drag handle and audioLayout is the clickable,
     * padded bar.
     */
    public class MergeHolder extends RecyclerView.ViewHolder {

        public View audioLayout;
        public View touchView;

        public ImageView iconView;
        public TextView nameView;

        public MergeHolder(View itemView) {
            super(itemView);

            touchView = itemView.findViewById(R.id.touch);
            audioLayout = itemView.findViewById(R.id.layout_audio);

            iconView = (ImageView) itemView.findViewById(R.id.ivAudio);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
