/*
 * Fills grid cells from a list of colour strings. getView reuses the recycled cell or inflates the
 * layout id given to the constructor, then paints the cell's vColor view with the parsed colour of
 * the string at that position.
 */
package dictionary.english.freeapptck_premium.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import dictionary.english.freeapptck_premium.R;

import java.util.ArrayList;

/**
 * Grid cells of "#RRGGBB" colour strings, each cell painted in its colour, in list order.
 */
public class ColorAdapter extends ArrayAdapter<String> {

    private int layoutId;

    public ColorAdapter(Context context, int layoutId, ArrayList<String> colors) {
        super(context, layoutId, colors);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        View swatch = convertView.findViewById(R.id.vColor);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // entry must be a valid colour string.
        swatch.setBackgroundColor(Color.parseColor(getItem(position)));
        return convertView;
    }
}
