/*
 * Backs two-line lists from two parallel string lists. Row i shows names.get(i) and
 * descriptions.get(i), and a tap calls RowClickListener.onRowClick(i). The row count comes from
 * names alone, so descriptions needs at least as many entries, or binding throws
 * IndexOutOfBoundsException.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;

import java.util.ArrayList;

/**
 * Rows of a name and a grey second line (empty lines are hidden); a tap reports the row's
 * position. Used by the topic, store and app lists.
 */
public class TextRowAdapter extends RecyclerView.Adapter<TextRowAdapter.MyViewHolder> {

    public interface RowClickListener {
        void onRowClick(int position);
    }

    private ArrayList<String> names;
    private ArrayList<String> descriptions;
    private RowClickListener listener;

    public TextRowAdapter(ArrayList<String> names, ArrayList<String> descriptions, RowClickListener listener) {
        this.names = names;
        this.descriptions = descriptions;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_text_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvName.setText(names.get(position));
        // The description must not be null, since length() is called on it.
        String description = descriptions.get(position);
        holder.tvDescription.setText(description);
        // GONE, not INVISIBLE, removes the line's space. Visibility is set both ways on every bind
        // because recycled holders keep the old state. For example, "" hides the line and "noun"
        // shows it.
        holder.tvDescription.setVisibility(description.length() > 0 ? View.VISIBLE : View.GONE);
        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. Callers index their own lists
                // with it, so those lists must not change without a rebind.
                listener.onRowClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The names list must not be null.
        return names.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnItem;
        public TextView tvName;
        public TextView tvDescription;

        public MyViewHolder(View view) {
            super(view);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        }
    }
}
