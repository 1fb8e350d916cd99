/*
 * Base RecyclerView adapter for entry lists. Every row inflates the same layout, and the
 * subclass's bind fills its two text views. Taps on the row container go to the subclass's
 * onItemClick. When the constructor flag is true, a long-press listener also calls
 * onItemLongClick. The adapter keeps a reference to the caller's list and reads it on every bind
 * and count.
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
 * Rows of an entry's title and type, shared by the recent-word, collocation, culture and thesaurus
 * lists: a tap reports the row's item, and so does a long press where the list takes one.
 */
public abstract class EntryListAdapter<T> extends RecyclerView.Adapter<EntryListAdapter.MyViewHolder> {
    private ArrayList<T> mArrayList;
    /**
     * Fixed at construction: either every row of this adapter gets a long-press listener or none
     * does.
     */
    private boolean longClick;

    EntryListAdapter(ArrayList<T> arrayList, boolean longClick) {
        this.mArrayList = arrayList;
        this.longClick = longClick;
    }

    /**
     * Shows the item's title and type in the row.
     */
    abstract void bind(MyViewHolder holder, T item);

    abstract void onItemClick(T item, int position);

    /**
     * A no-op by default, so subclasses built with longClick false need not override it.
     */
    void onItemLongClick(T item, int position) {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search__top_word, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final T item = mArrayList.get(position);
        bind(holder, item);
        // Listeners are replaced on every bind because holders are recycled. The item and position
        // captured are those of this bind.
        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item, position);
            }
        });
        if (longClick) {
            holder.lnItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick(item, position);
                    // Returning true consumes the long press, so a plain click does not also fire
                    // after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord, tvType;
        public LinearLayout lnItem;

        public MyViewHolder(View view) {
            super(view);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
        }
    }
}
