/*
 * Shows culture results through EntryListAdapter with long presses turned on (true passed up).
 * Taps and long presses both go to the CultureListListener, with the row's CultureEntry and its
 * bound position.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.model.CultureEntry;

import java.util.ArrayList;

/**
 * Culture search results on the main screen.
 */
public class CultureListAdapter extends EntryListAdapter<CultureEntry> {
    private CultureListListener listener;

    /**
     * The context is not kept. The listener is called without a null check, so it must not be
     * null.
     */
    public CultureListAdapter(Context context, ArrayList<CultureEntry> arrayList, CultureListListener listener) {
        super(arrayList, true);
        this.listener = listener;
    }

    @Override
    void bind(MyViewHolder holder, CultureEntry item) {
        // The word and type strings fill the two text views of the shared row.
        holder.tvWord.setText(item.getWord());
        holder.tvType.setText(item.getType());
    }

    @Override
    void onItemClick(CultureEntry item, int position) {
        listener.onItemClick(item, position);
    }

    @Override
    void onItemLongClick(CultureEntry item, int position) {
        listener.onItemLongClick(item, position);
    }

    public interface CultureListListener {
        void onItemClick(CultureEntry model, int position);

        void onItemLongClick(CultureEntry model, int position);

        void onFilterResult(int type);
    }
}
