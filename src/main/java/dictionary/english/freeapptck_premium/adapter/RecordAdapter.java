/*
 * Shows Record rows and leaves removal to the owner. A tap on a row's Remove view calls
 * OnRecordRemoveListener.onRemove with the record and its current adapter position. The owner then
 * calls removeRecord, which drops the record from the list and animates the row away. The adapter
 * never removes a row on its own.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.model.Record;

import java.util.ArrayList;

/**
 * Rows of saved recordings (name and date) with a Remove button that hands the row to the
 * listener.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    public interface OnRecordRemoveListener {
        void onRemove(Record record, int pos);
    }

    private Context context;
    private ArrayList<Record> records;
    private OnRecordRemoveListener listener;

    public RecordAdapter(Context context, ArrayList<Record> records, OnRecordRemoveListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    /**
     * indexOf uses Record.equals, which is identity unless Record overrides it. Only the first
     * match is removed. An unknown record leaves both the list and the view unchanged.
     */
    public void removeRecord(Record record) {
        int pos = records.indexOf(record);
        if (pos >= 0) {
            records.remove(pos);
            // notifyItemRemoved, not a full refresh, lets RecyclerView animate only that row and
            // shift the rows after it.
            notifyItemRemoved(pos);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Record record = records.get(position);
        holder.tvName.setText(record.getFileName());
        holder.tvCreated.setText(record.getCreated());
        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it stays correct after earlier rows were
                // removed, unlike the position passed to this bind.
                listener.onRemove(record, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The records list must not be null here.
        return records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvCreated;
        TextView tvRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCreated = (TextView) itemView.findViewById(R.id.tvCreated);
            tvRemove = (TextView) itemView.findViewById(R.id.tvRemove);
        }
    }
}
