/*
 * Binds GuideTopic entries to grid tiles. onBindViewHolder copies the title, description and link
 * text into the holder's text views. It then opens the topic's image path from the app's assets
 * with the constructor's Context and decodes it into the image view. The asset is read and decoded
 * on the thread that binds, on every bind of the tile.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.model.GuideTopic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The guide grid on the home section: each tile shows its image (a file under assets), title,
 * description and link text.
 */
public class GuideListAdapter extends RecyclerView.Adapter<GuideListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<GuideTopic> mArrayList;

    public GuideListAdapter(Context context, ArrayList<GuideTopic> arrayList) {
        this.context = context;
        this.mArrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_guide, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GuideTopic topic = mArrayList.get(position);
        holder.tvTitle.setText(topic.getTitle());
        holder.tvDescription.setText(topic.getDescription());
        holder.tvLink.setText(topic.getLinkText());
        // A missing or unreadable asset makes open throw IOException. The trace is printed, the
        // text is already set, and the image view keeps whatever bitmap the recycled holder last
        // showed.
        try {
            InputStream in = context.getAssets().open(topic.getImage());
            // decodeStream returns null when the bytes are not a decodable image, and setting null
            // clears the image view.
            holder.ivImage.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvTitle, tvDescription, tvLink;

        public MyViewHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvLink = (TextView) view.findViewById(R.id.tvLink);
        }
    }
}
