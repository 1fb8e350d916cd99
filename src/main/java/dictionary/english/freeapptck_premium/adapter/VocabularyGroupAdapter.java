/*
 * Shows vocabulary groups with a name, an icon, a line of per-kind counts and a menu icon, sending
 * row taps and menu taps to the listener. Rows are bound straight from the list given to the
 * constructor, with no filtering. Two helper methods load a drawable by resource name or a bitmap
 * from the app's assets; the binding code does not call them.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Items 生词本 Group
 */
public class VocabularyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * click_more receives the tapped row's menu icon view along with the group and its bind-time
     * position.
     */
    public static abstract class VocabularyGroupAdapterListener {
        public abstract void click_item(VocabularyGroup vocabularyGroup, int position);
        public abstract void click_more(VocabularyGroup vocabularyGroup, int position, ImageView ivMenuMore);
    }

    private Context context;
    private ArrayList<VocabularyGroup> mArrayList = new ArrayList<>();
    private VocabularyGroupAdapterListener listener;


    public VocabularyGroupAdapter(Context context, ArrayList<VocabularyGroup> arrayList, VocabularyGroupAdapterListener listener) {
        this.context = context;
        this.mArrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_vocabulary_group, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final VocabularyGroup vocabularyGroup = mArrayList.get(position);

            holder.tvName.setText(Html.fromHtml(vocabularyGroup.getName()));
            // Counts are shown per kind, for example counts 3, 1, 0 and 2 give "W: 3 - Co: 1 - Cu:
            // 0 - Th: 2".
            holder.tvNumber.setText("W: " + vocabularyGroup.getWord() + " - Co: " + vocabularyGroup.getCollocation()
                  + " - Cu: " + vocabularyGroup.getCulture() + " - Th: " + vocabularyGroup.getThesaurus());

            // The icon is resolved from its drawable name at bind time; getIdentifier yields 0
            // when no drawable has that name.
            int id = context.getResources().getIdentifier(vocabularyGroup.getIcon() , "drawable", context.getPackageName());
            holder.ivIcon.setImageResource(id);

            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click_item(vocabularyGroup, position);
                }
            });

            holder.ivMenuMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the menu icon itself, so the listener gets the exact view that was
                    // tapped.
                    listener.click_more(vocabularyGroup, position, holder.ivMenuMore);
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvNumber;
        public ImageView ivMenuMore;

        public MyViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            ivMenuMore = (ImageView) view.findViewById(R.id.ivMenuMore);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    //Get icon drawable
    public Drawable getDrawable(Context mContext, String name) {
        // Looks the name up at call time; an unknown name gives id 0, which getDrawable rejects
        // with Resources.NotFoundException.
        int resourceId = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        return mContext.getResources().getDrawable(resourceId);
    }

    //Get image from asset
    public Bitmap ImageViaAssets(String fileName) {
        AssetManager assetmanager = context.getAssets();
        // Starts null; if open throws, the stack trace is printed and is stays null.
        InputStream is = null;
        try {
            is = assetmanager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoding a null stream yields null, so a missing asset returns a null bitmap instead of
        // throwing.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            // Closed only after decoding, since the decoder reads from the stream.
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
