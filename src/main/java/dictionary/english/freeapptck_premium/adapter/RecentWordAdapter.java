/*
 * Shows recent Word rows through EntryListAdapter with long presses off (false passed up). Only
 * taps reach the RecentWordListener, which gets the word and its bound position.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;

import dictionary.english.freeapptck_premium.data.model.Word;

import java.util.ArrayList;

/**
 * Rows of the recent-words dropdown on the main screen; a tap opens the word.
 */
public class RecentWordAdapter extends EntryListAdapter<Word> {
    private RecentWordListener listener;

    /**
     * The context is not kept. The listener must not be null, since every tap calls it.
     */
    public RecentWordAdapter(Context context, ArrayList<Word> arrayList, RecentWordListener listener) {
        super(arrayList, false);
        this.listener = listener;
    }

    @Override
    void bind(MyViewHolder holder, Word item) {
        holder.tvWord.setText(item.getWord());
        holder.tvType.setText(item.getType());
    }

    @Override
    void onItemClick(Word item, int position) {
        listener.onItemClick(item, position);
    }

    public interface RecentWordListener {
        void onItemClick(Word model, int position);
    }
}
