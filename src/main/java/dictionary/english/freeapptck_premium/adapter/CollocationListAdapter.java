/*
 * Shows collocation results through EntryListAdapter with long presses turned on (true passed up).
 * Taps and long presses on a row both go to the CollocationListListener given here, with the row's
 * Collocation and its bound position.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.model.Collocation;

import java.util.ArrayList;

/**
 * Collocation search results on the main screen.
 */
public class CollocationListAdapter extends EntryListAdapter<Collocation> {
    private CollocationListListener listener;

    /**
     * The context is not kept. The listener is called on every tap and long press with no null
     * check, so it must not be null.
     */
    public CollocationListAdapter(Context context, ArrayList<Collocation> arrayList, CollocationListListener listener) {
        super(arrayList, true);
        this.listener = listener;
    }

    @Override
    void bind(MyViewHolder holder, Collocation item) {
        // The word goes on the first line and the type string on the second line of the shared row
        // layout.
        holder.tvWord.setText(item.getWord());
        holder.tvType.setText(item.getType());
    }

    @Override
    void onItemClick(Collocation item, int position) {
        listener.onItemClick(item, position);
    }

    @Override
    void onItemLongClick(Collocation item, int position) {
        listener.onItemLongClick(item, position);
    }

    public interface CollocationListListener {
        void onItemClick(Collocation model, int position);

        void onItemLongClick(Collocation model, int position);

        void onFilterResult(int type);
    }
}
