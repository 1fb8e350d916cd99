/*
 * Shows a filterable list of saved vocabulary entries and plays an entry's pronunciation on
 * demand. Each entry is a dictionary word, thesaurus entry, collocation or culture entry.
 * onBindViewHolder reads the word, part of speech, spelling and audio name from whichever nested
 * object matches the entry's type string, fills the row, and wires three clicks: the row and more
 * button go to the listener, and the speaker plays audio. Audio comes from a local file under
 * external storage when it exists and storage permission is granted, or else from a remote address
 * when the network is up; PronunciationPlayer callbacks swap the icon, progress bar and wave
 * animation. getFilter replaces mFilteredList, which every bind and getItemCount read, with a
 * case-insensitive prefix match over mArrayList.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.audio.PronunciationPlayer;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.WordNoteService;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;
import dictionary.english.freeapptck_premium.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class VocabularyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Callbacks supplied by the hosting screen. Both receive the entry and the adapter position
     * captured at bind time, and click_more also receives the more icon inside the tapped row.
     */
    public static abstract class VocabularyDetailAdapterListener {
        public abstract void click_item(WordNoteService vocabularyWord, int position);
        public abstract void click_more(WordNoteService vocabularyWord, int position, View ivMore);
    }

    private Context context;
    /**
     * Full, unfiltered list; only the filter reads it, as the source for every search.
     */
    private ArrayList<WordNoteService> mArrayList = new ArrayList<>();
    /**
     * List the rows are drawn from. It starts as the very same object as mArrayList and is swapped
     * for each filter result, or back to mArrayList itself on an empty query.
     */
    public ArrayList<WordNoteService> mFilteredList= new ArrayList<>();
    private VocabularyDetailAdapterListener listener;
    private WordRepository wordRepository;

    public VocabularyDetailAdapter(Context context, ArrayList<WordNoteService> arrayList, VocabularyDetailAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        // Both fields hold the caller's list object, so until a filter runs they are one and the
        // same list.
        this.mFilteredList = arrayList;
        this.listener = listener;
        wordRepository = new WordRepository(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params are resolved, but with attachToRoot false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_vocabulary_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // onCreateViewHolder only ever returns MyViewHolder, so this check passes for every row.
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // Rows index into the filtered list, matching the count that getItemCount reports.
            final WordNoteService vocabularyWord = mFilteredList.get(position);

            // Fields a type does not have stay empty: only dictionary entries carry a spelling,
            // and thesaurus entries carry no part of speech either.
            String txtWord = "";
            String txtType = "";
            String txtSpelling = "";
            String txtBre = "";

            // The type string decides which nested object is read and which short badge tvTypeShow
            // shows; a type matching none of the four leaves all four strings empty.
            if (vocabularyWord.getType().equals("dictionary")) {
                txtWord = vocabularyWord.getWord().getWord();
                txtType = vocabularyWord.getWord().getType();
                txtSpelling = vocabularyWord.getWord().getSpelling();
                txtBre = vocabularyWord.getWord().getBreAudio();

                holder.tvTypeShow.setText("W");
            } else if (vocabularyWord.getType().equals("thesaurus")) {
                txtWord = vocabularyWord.getThesaurus().getWord();
                txtBre = vocabularyWord.getThesaurus().getBre();

                holder.tvTypeShow.setText("T");
            } else if (vocabularyWord.getType().equals("collocation")) {
                txtWord = vocabularyWord.getCollocations().getWord();
                txtType = vocabularyWord.getCollocations().getType();
                txtBre = vocabularyWord.getCollocations().getBre();

                holder.tvTypeShow.setText("Co");
            } else if (vocabularyWord.getType().equals("culture")) {
                txtWord = vocabularyWord.getCulture().getWord();
                txtType = vocabularyWord.getCulture().getType();
                txtBre = vocabularyWord.getCulture().getBre();

                holder.tvTypeShow.setText("Cu");
            }

            // The word is parsed as HTML, so markup inside it is rendered rather than shown
            // literally.
            holder.tvWord.setText(Html.fromHtml(txtWord));
            holder.tvType.setText(txtType);
            // onLoading hides this icon, so each bind makes it visible again.
            holder.ivPhatAm.setVisibility(View.VISIBLE);

            // Example: a spelling of "kæt" is shown as "/kæt/", while an empty spelling clears the
            // text instead of showing "//".
            if (txtSpelling.length() > 0) {
                holder.tvPhienam.setText("/" + txtSpelling + "/");
            } else {
                holder.tvPhienam.setText("");
            }

            // An entry without an audio name gets no speaker area at all.
            if (txtBre.length() == 0) {
                holder.rlPhatAm.setVisibility(View.GONE);
            } else {
                holder.rlPhatAm.setVisibility(View.VISIBLE);
            }

            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, not re-read when the click
                    // happens.
                    listener.click_item(vocabularyWord, position);
                }
            });

            holder.rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_more(vocabularyWord, position, holder.ivMore);
                }
            });

            // Copied into a final local so the anonymous click listener can read it.
            final String finalTxtBre = txtBre;
            holder.rlPhatAm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (finalTxtBre.length() > 0) {
                            // The audio name is appended to a fixed folder under external storage,
                            // so a name such as "a.mp3" is looked up at <storage
                            // root>/lm.dict/a.mp3.
                            File f = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + finalTxtBre);

                            //If exists in local
                            if (f.exists()) {
                                //Check permission
                                if (PermissionUtils.isGrantExternalRW(context)) {
                                    int bmAnimation = R.drawable.wave_animation;
                                    holder.ivPhatAm.setImageBitmap(null); //otherwise the new image is drawn on top of the old image
                                    // The background becomes the wave animation and is then read
                                    // back as an AnimationDrawable, so the callbacks can start and
                                    // stop it.
                                    holder.ivPhatAm.setBackgroundResource(bmAnimation);
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                    // Sizes the icon to 22 dp square while the wave shows. dp
                                    // become pixels via display density and are truncated by the
                                    // int cast, so a density of 1.5 gives 33 by 33 pixels.
                                    RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int)(22*context.getResources().getDisplayMetrics().density), (int)(22*context.getResources().getDisplayMetrics().density));
                                    rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(rlpRuot);

                                    String url = f.getAbsolutePath();
                                    // onLoading hides the icon and shows progress. onStarted swaps them
                                    // back and starts the wave. onFinished stops it and restores the
                                    // speaker icon.
                                    PronunciationPlayer player = new PronunciationPlayer(context, url,"", new PronunciationPlayer.PlayerCallback() {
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
                                            // Restores the static speaker image at 18 by 16 dp; at
                                            // a density of 2.0 that is 36 by 32 pixels.
                                            holder.ivPhatAm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int)(18*context.getResources().getDisplayMetrics().density), (int)(16*context.getResources().getDisplayMetrics().density));
                                            rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(rlpRuot);
                                        }
                                    });
                                    // Starts playback; all later UI changes come through the three
                                    // callbacks above.
                                    player.execute();
                                }
                                //No permission
                                else {
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            }
                            //If not exists in local (request from server)
                            else {
                                // Only a missing local file leads here, and the remote copy is
                                // tried only when NetworkChecker reports a connection.
                                if (NetworkChecker.isConnected(context)) {
                                    int bmAnimation = R.drawable.wave_animation;
                                    holder.ivPhatAm.setImageBitmap(null); //otherwise the new image is drawn on top of the old image
                                    holder.ivPhatAm.setBackgroundResource(bmAnimation);
                                    // Held in a final local for this click, as in the local branch.
                                    final AnimationDrawable waveAnimation = (AnimationDrawable) holder.ivPhatAm.getBackground();
                                    RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int)(22*context.getResources().getDisplayMetrics().density), (int)(22*context.getResources().getDisplayMetrics().density));
                                    rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    holder.ivPhatAm.setLayoutParams(rlpRuot);

                                    // The remote address is a fixed base path plus the same audio
                                    // name used for the local file.
                                    String url = "http://audio.example/resources/longman/english/mp3/" + finalTxtBre;
                                    // Same callback sequence as the local branch; only the source
                                    // path differs.
                                    PronunciationPlayer player = new PronunciationPlayer(context, url,"",  new PronunciationPlayer.PlayerCallback() {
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
                                            RelativeLayout.LayoutParams rlpRuot = new RelativeLayout.LayoutParams((int)(18*context.getResources().getDisplayMetrics().density), (int)(16*context.getResources().getDisplayMetrics().density));
                                            rlpRuot.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.ivPhatAm.setLayoutParams(rlpRuot);
                                        }
                                    });
                                    player.execute();
                                }
                                //No network
                                else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Reached when the audio name is empty.
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while building the path or starting playback is printed
                        // and the click ends there, leaving whatever icon state was already set.
                        e.printStackTrace();
                    }
                }
            });
        }
    }



    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlPhatAm;
        public TextView tvWord;
        public TextView tvType;
        public TextView tvPhienam;
        public RelativeLayout rlItem;
        public ImageView ivPhatAm;
        public ProgressBar progressBarPhatAm;
        public TextView tvTypeShow;
        public RelativeLayout rlMore;
        public ImageView ivMore;
        public ImageView ivLike;

        public MyViewHolder(View view) {
            super(view);

            rlPhatAm = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvPhienam = (TextView) view.findViewById(R.id.tvPhienam);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivPhatAm = (ImageView) view.findViewById(R.id.ivPhatAm);
            progressBarPhatAm = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
            tvTypeShow = (TextView) view.findViewById(R.id.tvTypeShow);
            rlMore = (RelativeLayout) view.findViewById(R.id.rlMore);
            ivMore = (ImageView) view.findViewById(R.id.ivMore);
        }
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as no rows.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                // The query is upper-cased here and each candidate word below is upper-cased too,
                // which makes the match case-insensitive.
                String charString = charSequence.toString();

                charString = charString.toUpperCase();

                Filter.FilterResults filterResults = new Filter.FilterResults();
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    filterResults.values = mArrayList;
                } else {
                    ArrayList<WordNoteService> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (WordNoteService vocabularyWord : mArrayList) {
                        // The filter reads the word the row shows, from the object of the entry's kind.
                        String type = vocabularyWord.getType();
                        // Any type other than the three named ones, dictionary included, reads
                        // getWord().getWord().
                        String word = type.equals("thesaurus") ? vocabularyWord.getThesaurus().getWord()
                                : type.equals("collocation") ? vocabularyWord.getCollocations().getWord()
                                : type.equals("culture") ? vocabularyWord.getCulture().getWord() : vocabularyWord.getWord().getWord();
                        // Prefix match only: with query "ap", "Apple" is kept because APPLE starts
                        // with AP, but "map" is dropped. Kept entries stay in their mArrayList
                        // order.
                        if (word.toUpperCase().startsWith(charString)) {
                            filteredList.add(vocabularyWord);
                        }
                    }
                    filterResults.values = filteredList;
                }

                // performFiltering runs on a Filter worker thread, so it only builds the result;
                // publishResults assigns mFilteredList on the main thread before notifying.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // The cast holds because performFiltering only ever stores an ArrayList of entries
                // in values.
                mFilteredList = (ArrayList<WordNoteService>) filterResults.values;
                // Redraws every row, since the whole list may have changed.
                notifyDataSetChanged();
            }
        };
    }
}
