/*
 * Binds ThemeOption entries to staggered-grid cells, each showing title, owner and a pro badge.
 * Position 0 draws a bundled drawable, while later positions load their thumbnail through AQuery.
 * Each cell gets a random height ratio that stays fixed for its position, plus a click listener
 * carrying that position. clearQueries releases both AQuery instances when the grid activity is
 * destroyed.
 */
package com.belnelio.recorderpro.ui.themes;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.ScreenUtils;
import com.belnelio.recorderpro.ui.themes.option.ThemeOption;

import java.util.Random;

public class ThemeGridAdapter extends ArrayAdapter {
    /**
     * Static and keyed by position, so a position keeps the same height across adapter instances
     * for the life of the process.
     */
    private static final SparseArray heightRatios = new SparseArray();

    private final Random random;
    /**
     * inflateQuery builds new cells; recycleQuery is rebound to whichever cell getView is filling.
     */
    AQuery inflateQuery;
    AQuery recycleQuery;

    /**
     * @see android.widget.ArrayAdapter#ArrayAdapter(android.content.Context,
     *      int)
     */
    public ThemeGridAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        random = new Random();
        inflateQuery = new AQuery(context);
        recycleQuery = new AQuery(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ThemeGridViewHolder vh;
        // A new cell stores its looked-up views in a holder tag; a recycled cell takes that holder
        // back.
        if (convertView == null) {

            convertView = inflateQuery.inflate(convertView,R.layout.theme_grid_item_etsy, parent);
            vh = new ThemeGridViewHolder();
            vh.thumbnail = (DynamicHeightImageView) convertView.findViewById(R.id.tb);
            vh.proBadge = (ImageView) convertView.findViewById(R.id.pro);
            vh.titleText = (TextView) convertView.findViewById(R.id.theme_grid_item_etsy_title);
            vh.moreText = (TextView) convertView.findViewById(R.id.theme_grid_item_etsy_more);
            convertView.setTag(vh);
        } else {
            vh = (ThemeGridViewHolder) convertView.getTag();
        }


        AQuery aqTemp = recycleQuery.recycle(convertView);
        ThemeOption theme = (ThemeOption) getItem(position);
        vh.titleText.setText(theme.title);
        vh.moreText.setText(theme.owner);
        final String url = theme.imageUrl;
        final ImageView proThemeBadge = (ImageView) convertView.findViewById(R.id.pro);
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so non-pro cells line
        // up with pro ones.
        if (theme.isPro == true) {
            proThemeBadge.setVisibility(View.VISIBLE);
        } else {
            proThemeBadge.setVisibility(View.INVISIBLE);
        }
        // When AQuery says loading should wait, the thumbnail is cleared so a recycled cell shows
        // no image left over from another position.
        if (aqTemp.shouldDelay(position, convertView, parent, url) == true) {

            aqTemp.id(R.id.tb).clear();
        } else {
            // Position 0 is the built-in default, whose image URL is "local", so a bundled image
            // is shown: d9 on tablets and d1 otherwise.
            if (position == 0) {
                if (ScreenUtils.isTablet(getContext())) {
                    aqTemp.id(R.id.tb).image(R.drawable.d9);
                } else {
                    aqTemp.id(R.id.tb).image(R.drawable.d1);
                }
            } else {
                // Memory and file caching are on, and the target width is 200, so AQuery
                // downsamples large images; the progress bar shows until the image is set.
                aqTemp.id(R.id.tb).progress(
                        R.id.theme_grid__item_etsy_progressbar).image(
                        url,
                        true, true, 200, 0,
                        null,
                        0, 0.0f);
            }
        }
        final double heightRatio = getHeightRatio(position);
        vh.thumbnail.setHeightRatio(heightRatio);

        // A new listener is attached on each bind, so a recycled cell opens the position it
        // currently shows.
        convertView.setOnClickListener(new ThemeItemClickListener(this,
                position));
        return convertView;
    }


    private double getHeightRatio(int position) {
        // A missing entry reads as 0, which marks an unset ratio. Generated ratios are at least
        // 1.0, so they never collide with that marker.
        double ratio = (Double) heightRatios.get(position, (double) 0);
        if (ratio == 0) {
            ratio = randomHeightRatio();
            heightRatios.append(position, ratio);
        }
        return ratio;
    }

    /**
     * For example, nextDouble returning 0.4 gives 0.4 / 2 + 1.0 = 1.2.
     */
    private double randomHeightRatio() {
        // height will be 1.0 - 1.5 the width
        return (random.nextDouble() / 2.0) + 1.0;
    }

    public void clearQueries() {
        if (inflateQuery != null) {
            inflateQuery.clear();
        }
        if (recycleQuery != null) {
            recycleQuery.clear();
        }


    }


}
