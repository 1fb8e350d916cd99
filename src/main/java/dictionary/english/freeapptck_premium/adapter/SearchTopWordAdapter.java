/*
 * Shows Top entries in a RecyclerView with two row kinds: a word row for each entry and a progress
 * row for each null entry. The constructor attaches a scroll listener to the given RecyclerView
 * that asks the load-more listener for more data as the user nears the end. It then blocks further
 * requests until the host calls setLoaded(). Binding, counting and view-type lookup all read
 * mFilteredList, so every position refers to the filtered list. getFilter replaces that list
 * through a case-insensitive prefix match on the word, and the type string picks which of two
 * fields fills the second text.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.listener.OnLoadMoreListener;
import dictionary.english.freeapptck_premium.model.TopInterator;
import dictionary.english.freeapptck_premium.data.model.Top;

import java.util.ArrayList;

public class SearchTopWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    private Context context;
    /**
     * The full, unfiltered list; the filter always searches this one.
     */
    private ArrayList<Top> mArrayList = new ArrayList<>();
    /**
     * The list actually displayed. It is public, so callers can read or swap it directly.
     */
    public ArrayList<Top> mFilteredList = new ArrayList<>();
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * True from the moment a load-more request fires until setLoaded() clears it.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row may be before more data is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private TopInterator topInterator;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * "S" shows getS() in the second text view; any other value shows getW(). It must not be null,
     * since bind calls equals on it.
     */
    private String type;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Receives row clicks and the size of each filter result.
     */
    private TopWordAdapterListener listener;
    private RecyclerView recyclerList;

    /**
     * The RecyclerView must already have a LinearLayoutManager set, because it is cast and
     * captured here, before any scrolling.
     */
    public SearchTopWordAdapter(Context context, ArrayList<Top> arrayList,
                                String type,
                                RecyclerView recyclerView,
                                TopWordAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        // Both fields start as the caller's own list instance, so rows the caller appends show up
        // in both until a non-empty filter gives mFilteredList a new list.
        this.mFilteredList = arrayList;
        this.listener = listener;
        this.type = type;
        this.recyclerList = recyclerView;
        topInterator = new TopInterator(context);

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerList.getLayoutManager();
        recyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 40 items and a threshold of 5, load-more fires once the last visible
                // position reaches 35. It fires once, and again only after setLoaded().
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered, so a listener added later
                    // still waits for setLoaded().
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any other view type, but getItemViewType only ever returns 0 or 1.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search__top_word, viewGroup, false);
            holder = new MyViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_more_loading_item, viewGroup, false);
            holder = new LoadingViewHolder(view);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            // The position indexes the filtered list, not mArrayList.
            final Top top = mFilteredList.get(position);

            holder.tvWord.setText(top.getWord());
            if (type.equals("S")) {
                holder.tvType.setText(top.getS());
            } else {
                holder.tvType.setText(top.getW());
            }

            holder.lnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, which is an index into the
                    // filtered list.
                    listener.click_item(top, position);
                }
            });
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, such as one appended while data loads, is drawn as the progress row.
        return mFilteredList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public int getItemCount() {
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord, tvType;
        public LinearLayout lnItem;

        public MyViewHolder(View view) {
            super(view);
            tvWord = (TextView) view.findViewById(R.id.tvWord);
            tvType = (TextView) view.findViewById(R.id.tvType);
            lnItem = (LinearLayout) view.findViewById(R.id.lnItem);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both the query and each word are upper-cased, so "ca" matches "Cat". An empty
                // query restores the full list instance. This runs on a worker thread, so it only
                // builds the result; publishResults assigns it.
                String charString = charSequence.toString();

                charString = charString.toUpperCase();

                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {

                    // This is the same instance as mArrayList, so clearing the query makes both
                    // fields point at one list again.
                    filterResults.values = mArrayList;
                } else {

                    ArrayList<Top> filteredList = new ArrayList<>();
                    filteredList.clear();
                    // The loading row (a null entry) matches no query.
                    for (Top top : mArrayList) {
                        if (top != null && top.getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(top);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the UI thread. The row count is reported after the refresh, and it
                // is 0 when nothing matches.
                mFilteredList = (ArrayList<Top>) filterResults.values;
                notifyDataSetChanged();

                listener.check_filter(mFilteredList.size());

            }
        };
    }


    /**
     * Hosts implement both callbacks; check_filter lets them react to an empty result.
     */
    public static abstract class TopWordAdapterListener {
        public abstract void click_item(Top word, int position);

        public abstract void check_filter(int count);
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);

        }
    }

}
