/*
 * Shows dictionary Word rows: the word, its type, its spelling wrapped in slashes, a speaker
 * button and a like toggle. Each bind asks WordRepository whether the word is a favourite and sets
 * the like icon from the asynchronous answer. A like click first tells the listener, then passes
 * the icon's current state to checkCount and shows the state it returns. A speaker click checks
 * the network and then plays the word's audio file through PronunciationPlayer, whose callbacks
 * switch the icon between a spinner, a wave animation and the speaker. The filter swaps
 * mFilteredList for the rows whose word starts with the query, ignoring case.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.audio.PronunciationPlayer;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;

import java.util.ArrayList;

public class SearchWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * The full list that the filter searches. Entries must be non-null, because both the filter
     * and bind call methods on them.
     */
    private ArrayList<Word> mArrayList = new ArrayList<>();
    /**
     * The displayed list, which starts as the same instance as mArrayList.
     */
    public ArrayList<Word> mFilteredList = new ArrayList<>();
    private WordAdapterListener listener;
    /**
     * One repository per adapter; every bind and every like click goes through it.
     */
    private WordRepository wordRepository;

    public SearchWordAdapter(Context context, ArrayList<Word> arrayList, WordAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.mFilteredList = arrayList;
        this.listener = listener;
        wordRepository = new WordRepository(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // There is only one row layout here and no loading row, unlike the top-word list.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search_word, viewGroup, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            final Word word = mFilteredList.get(position);

            holder.tvWord.setText(word.getWord());
            holder.tvType.setText(word.getType());
            // Visibility is reset on every bind, because a row's onLoading callback hides this
            // icon.
            holder.ivPhatAm.setVisibility(View.VISIBLE);
            // A spelling of "kat" shows as "/kat/", and an empty spelling leaves the text blank.
            // getSpelling() must not return null.
            if (word.getSpelling().length() > 0)
                holder.tvPhienam.setText("/" + word.getSpelling() + "/");
            else
                holder.tvPhienam.setText("");
            // getBreAudio() is the audio file name that is appended to the URL. When it is empty, the
            // speaker button is hidden.
            if (word.getBreAudio().length() == 0) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }

            // The answer arrives through the callback. onError leaves the icon as it was, which
            // may be the state from a previously bound word.
            wordRepository.isFavourite(word.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isFavourite) {
                    holder.ivLike.setSelected(isFavourite);
                }

                @Override
                public void onError(Boolean isFavourite) {

                }
            });

            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(word, position);
                }
            });

            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. The wave drawable becomes the background before the task
                    // starts. onLoading swaps the icon for a spinner, onStarted starts the wave, and
                    // onFinished restores the speaker icon.
                    try {
                        // This is checked again at click time; when the name is empty, only a
                        // short toast is shown.
                        if (word.getBreAudio().length() > 0) {
                            if (NetworkChecker.isConnected(context)) {
                                int bmAnimation = R.drawable.wave_animation;
                                holder.ivPhatAm.setImageBitmap(null);
                                // The wave frames are set as the background and the image bitmap
                                // is cleared, so the animation is what the user sees.
                                holder.ivPhatAm.setBackgroundResource(bmAnimation);
                                // Each click keeps its own wave, so its onFinished stops only that one.
                                final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                // Sizes the icon as a 22 dp square; at a density of 2.0 that is 44
                                // by 44 pixels.
                                RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                                rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                holder.ivPhatAm.setLayoutParams(rlpRuot);
                                // Appends the audio file name to a fixed base URL.
                                String url = "http://audio.example/resources/longman/english/mp3/" + word.getBreAudio();
                                PronunciationPlayer player = new PronunciationPlayer(context, url, "", new PronunciationPlayer.PlayerCallback() {
                                    @Override
                                    public void onLoading() {
                                        holder.ivPhatAm.setVisibility(View.GONE);
                                        holder.progressBarPhatAm.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onStarted() {
                                        holder.ivPhatAm.setVisibility(View.VISIBLE);
                                        holder.progressBarPhatAm.setVisibility(View.GONE);
                                        waveAnimation.start();
                                    }

                                    @Override
                                    public void onFinished() {
                                        waveAnimation.stop();
                                        holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        // Puts the speaker icon back at 18 by 16 dp; at a density
                                        // of 3.0 that is 54 by 48 pixels.
                                        RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                        rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        holder.ivPhatAm.setLayoutParams(rlpRuot);
                                    }
                                });
                                // Nothing plays until this call; from here the three callbacks
                                // above drive the icon.
                                player.execute();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        // Any exception thrown in this handler, including from the drawable cast,
                        // is only printed, and the click has no further effect.
                        e.printStackTrace();
                    }
                }
            });

            holder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the repository, with the position from bind
                    // time.
                    listener.click_like(word, position);
                    int value;
                    // The value reflects the icon before this click: 1 when it was selected, 0
                    // when it was not.
                    if (holder.ivLike.isSelected()) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    // The icon changes only when the callback returns, and it takes whatever state
                    // the repository reports.
                    wordRepository.checkCount(word.getId(), value, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean isFavourite) {
                            holder.ivLike.setSelected(isFavourite);
                        }

                        @Override
                        public void onError(Boolean isFavourite) {

                        }
                    });
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord, tvType, tvPhienam;
        public LinearLayout lnItem;
        public ImageView ivPhatAm, ivLike;
        public RelativeLayout rlPhatAm, rlLike;
        public ProgressBar progressBarPhatAm;

        public MyViewHolder(View view) {
            super(view);
            rlPhatAm = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvPhienam = (TextView) view.findViewById(R.id.tvPhienam);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
            ivPhatAm = (ImageView) view.findViewById(R.id.ivPhatAm);
            rlLike = (RelativeLayout) view.findViewById(R.id.rlLike);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                charString = charString.toUpperCase();

                // Same rule as the other adapter: a case-insensitive prefix match, and an empty
                // query restores the full list instance. This runs on a worker thread, so it only
                // builds the result; publishResults assigns it.
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {

                    // An empty query hands back the full list instance itself, not a copy.
                    filterResults.values = mArrayList;
                } else {

                    ArrayList<Word> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Word word : mArrayList) {
                        // Upper-casing both sides makes "ap" match "Apple". There is no null check
                        // here, so every entry must be non-null.
                        if (word.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(word);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the UI thread; the listener then gets the new row count, which is 0
                // when nothing matches.
                mFilteredList = (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();

                listener.check_filter(mFilteredList.size());

            }
        };
    }


    /**
     * Callbacks from the rows to the host. Implementors must provide all four, even those this
     * adapter does not invoke.
     */
    public static abstract class WordAdapterListener {
        public abstract void click_item(Word word, int position);

        public abstract void click_phatam(Word word, int position);

        public abstract void click_like(Word word, int position);

        public abstract void check_filter(int count);
    }

}
