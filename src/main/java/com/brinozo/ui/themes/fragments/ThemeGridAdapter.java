/*
 * Supplies Theme objects to an AdapterView such as a grid, with one cell per theme showing its
 * preview image and default name. A cell layout is inflated only when no recycled view is passed
 * in, and the font is applied just once, at inflation. Recycled and new views alike are rebound to
 * the theme at the requested position.
 */
package com.brinozo.ui.themes.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.ViewIds;

import com.brinozo.ui.themes.Theme;
import com.brinozo.ui.themes.ThemeViewManager;

import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {

    private final ArrayList<Theme> themes;
    private Context context;

    public ThemeGridAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID follows its slot rather than its theme if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing false keeps the inflated view detached, because the AdapterView attaches it
            // itself; the parent still supplies its layout params.
            convertView = inflater.inflate(LayoutIds.themeGridItem, parent, false);

            ThemeViewManager viewManager = new ThemeViewManager();
            viewManager.applyFont(convertView);
        }

        ImageView imageView = convertView.findViewById(ViewIds.themePreviewImage);
        TextView textView = convertView.findViewById(ViewIds.themeName);

        imageView.setImageResource(themes.get(position).getPreviewImageResId());
        textView.setText(themes.get(position).getThemeDefaultName());

        return convertView;
    }
}
