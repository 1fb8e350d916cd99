package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;

import java.util.ArrayList;

/**
 * Thesaurus search results on the main screen.
 */
public class ThesaurusListAdapter extends RecyclerView.Adapter<ThesaurusListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<ThesaurusItem> mArrayList;
    private ThesaurusListListener listener;

    public ThesaurusListAdapter(Context context, ArrayList<ThesaurusItem> arrayList, ThesaurusListListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search__top_word, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ThesaurusItem item = mArrayList.get(position);
        holder.tvWord.setText(item.getWord());
        holder.tvType.setText("thesaurus");
        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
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

    public interface ThesaurusListListener {
        void onItemClick(ThesaurusItem model, int position);
    }
}
