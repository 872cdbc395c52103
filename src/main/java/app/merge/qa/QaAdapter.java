/*
 * Shows question and answer pairs in a RecyclerView, one adapter_qa row per item, with each
 * question prefixed by its 1-based number. Rows are created in onCreateViewHolder and filled in
 * onBindViewHolder from the list given to the constructor.
 */
package app.merge.qa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3cutter.voicesoutput.R;

import java.util.List;
import java.util.Locale;

public class QaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<QaItem> items;

    public QaAdapter(List<QaItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates QaViewHolder instances.
        QaViewHolder vh = (QaViewHolder) holder;
        QaItem item = items.get(position);
        // Position 0 with question "Why?" shows "1. Why?"; the number is formatted with the
        // device's default locale.
        vh.questionView.setText(String.format(Locale.getDefault(), "%d. %s", position + 1, item.question));
        vh.answerView.setText(item.answer);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_qa, parent, false);
        return new QaViewHolder(v);
    }

    public class QaViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView;
        public TextView answerView;

        public QaViewHolder(View v) {
            super(v);
            questionView = (TextView) v.findViewById(R.id.tv_q);
            answerView = (TextView) v.findViewById(R.id.tv_a);
        }
    }

}
