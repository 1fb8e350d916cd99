/*
 * Shows ThesaurusItem rows through EntryListAdapter with long presses off. Taps go to the
 * ThesaurusListListener with the item and its bound position.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;

import java.util.ArrayList;

/**
 * Thesaurus search results on the main screen.
 */
public class ThesaurusListAdapter extends EntryListAdapter<ThesaurusItem> {
    private ThesaurusListListener listener;

    public ThesaurusListAdapter(Context context, ArrayList<ThesaurusItem> arrayList, ThesaurusListListener listener) {
        super(arrayList, false);
        this.listener = listener;
    }

    @Override
    void bind(MyViewHolder holder, ThesaurusItem item) {
        holder.tvWord.setText(item.getWord());
        // The second line is always the fixed label "thesaurus", whatever the item holds.
        holder.tvType.setText("thesaurus");
    }

    @Override
    void onItemClick(ThesaurusItem item, int position) {
        // The listener must not be null, since every tap calls it.
        listener.onItemClick(item, position);
    }

    public interface ThesaurusListListener {
        void onItemClick(ThesaurusItem model, int position);
    }
}
