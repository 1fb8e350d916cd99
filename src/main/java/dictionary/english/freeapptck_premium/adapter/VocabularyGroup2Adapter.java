/*
 * Shows a plain list of vocabulary groups, each row with its HTML-rendered name and an icon looked
 * up by drawable name, and reports row taps to the listener. Rows come straight from the
 * constructor's list, with no filtering.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.model.VocabularyGroup;

import java.util.ArrayList;

public class VocabularyGroup2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Single callback receiving the tapped group and its bind-time position.
     */
    public static abstract class VocabularyGroup2AdapterListener {
        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);
    }

    private Context context;
    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();
    private VocabularyGroup2AdapterListener listener;


    public VocabularyGroup2Adapter(Context context, ArrayList<VocabularyGroup> arrayList, VocabularyGroup2AdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_vocabulary_add_group_2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            final VocabularyGroup vocabularyGroup = mArrayList.get(position);

            holder.tvName.setText(Html.fromHtml(vocabularyGroup.getName()));

            // The group's icon field is a drawable resource name resolved at bind time;
            // getIdentifier returns 0 when no drawable has that name.
            int id = context.getResources().getIdentifier(vocabularyGroup.getIcon() , "drawable", context.getPackageName());
            holder.ivIcon.setImageResource(id);

            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound.
                    listener.click_item(vocabularyGroup, position);
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvName = (TextView) view.findViewById(R.id.tvName);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }
}
