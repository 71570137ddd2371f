/*
 * Caches a grid cell's views, looked up once at inflation and reused on recycling.
 */
package com.belnelio.recorderpro.ui.themes;

import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;

class ThemeGridViewHolder {
    DynamicHeightImageView thumbnail;
    ImageView proBadge;
    TextView titleText;
    TextView moreText;

}
