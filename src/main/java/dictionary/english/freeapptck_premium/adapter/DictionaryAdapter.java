/*
 * Lists WordItem entries in a RecyclerView. Each row shows the item's name and a five-character
 * star bar built from its rating. A click anywhere on the row calls openStorePage with the item's
 * package name. openStorePage is static, so other code can call it with any Context and package
 * name.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.model.WordItem;

import java.util.ArrayList;

/**
 * Rows of other dictionary apps (name and rating); a tap opens the app's store page.
 */
public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<WordItem> items;

    public DictionaryAdapter(Context context, ArrayList<WordItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_dictionary, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final WordItem item = items.get(position);
        holder.tvName.setText(item.getName());
        // Always builds exactly five characters: the first getRate() are filled stars and the rest
        // hollow. For example, rate 3 gives three filled and two hollow. A rate of 0 or below
        // gives all hollow, and 5 or more gives all filled.
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            stars.append(i < item.getRate() ? '\u2605' : '\u2606');
        }
        holder.tvRate.setText(stars.toString());
        // The listener is set again on every bind because holders are recycled. The final item it
        // captures is this row's entry.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(context, item.getPack());
            }
        });
    }

    /**
     * Opens the store page of the app with package name pack.
     */
    public static void openStorePage(Context context, String pack) {
        // The package name is concatenated as it is into the store page's id query parameter.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pack);
        // If no installed app handles the view intent, startActivity throws
        // ActivityNotFoundException, which nothing here catches.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlItem;
        TextView tvName, tvRate;

        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRate = (TextView) view.findViewById(R.id.tvRate);
        }
    }
}
