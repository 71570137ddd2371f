/*
 * Builds one full-screen preview page per entry of the static themes list. Each page shows the
 * theme image, bundled at index 0 and downloaded by AQuery elsewhere, above white title, owner and
 * owner-detail text. The page view itself is the key handed back to the pager. Every page it
 * builds also repoints the activity's titleView, ownerView and ownerMoreView at that page's views.
 */
package com.belnelio.recorderpro.ui.themes;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.ScreenUtils;
import com.belnelio.recorderpro.ui.themes.option.ThemeOption;

class ThemePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    final ThemeViewPagerActivity activity;
    public ThemePagerAdapter(ThemeViewPagerActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        BitmapDrawable bitmapDrawable =
                (BitmapDrawable) imageView.getDrawable();
        if (bitmapDrawable != null &&
                bitmapDrawable.getBitmap() != null) {
            AQuery imageQuery = new AQuery(view);
            imageQuery.id(R.id.image).recycle(container);
        }
        ((ViewPager) container).removeView(view);

    }

    @Override
    public Object instantiateItem(View container, int position) {
        View imageLayout;

        // Index 0 is the built-in default, whose image URL is "local", so it gets the bundled d9
        // image on tablets and d1 otherwise, as in the grid.
        if (position == 0) {
            imageLayout = inflater.inflate(R.layout.theme_image_pager_item,
                    null);
            AQuery query = new AQuery(imageLayout);
            if (ScreenUtils.isTablet(activity)) {
                query.id(R.id.image).progress(R.id.progress).image(R.drawable.d9);
            } else {
                query.id(R.id.image).progress(R.id.progress).image(R.drawable.d1);
            }

            ((ViewPager) container).addView(imageLayout, 0);
            // These activity fields end up pointing at whichever page was built last, which can be
            // a preloaded neighbour rather than the page on screen.
            activity.titleView =
                    (TextView) imageLayout.findViewById(R.id.theme_preview_theme_title);
            activity.ownerView = (TextView) imageLayout.findViewById(R.id.theme_preview_owner);
            activity.ownerMoreView =
                    (TextView) imageLayout.findViewById(R.id.theme_preview_owner_more);
            activity.titleView.setTextColor(Color.WHITE);
            activity.ownerView.setTextColor(Color.WHITE);
            activity.ownerMoreView.setTextColor(Color.WHITE);

            activity.titleView.setText(((ThemeOption) ThemeGridActivity.themes.get(position)).title);
            // The trailing ", " separates the owner from the owner detail set in the next view.
            activity.ownerView.setText(((ThemeOption) ThemeGridActivity.themes.get(position)).owner + ", ");
            activity.ownerMoreView.setText(((ThemeOption) ThemeGridActivity.themes.get(position)).ownerMore);


            // The bundled image needs no download, so the progress view is hidden directly.
            imageLayout.findViewById(R.id.progress).setVisibility(View.GONE);
        } else {
            imageLayout = inflater.inflate(R.layout.theme_image_pager_item,
                    null);
            String imageUrl = ((ThemeOption) ThemeGridActivity.themes.get(position)).imageUrl;
            AQuery aq = new AQuery(imageLayout);


            // Uses the same caching flags and 200 target width as the grid thumbnails; the
            // progress view shows until the image arrives.
            aq.id(R.id.image).progress(R.id.progress).image(imageUrl, true, true, 200, 0, null, 0, 0.0f);

            ((ViewPager) container).addView(imageLayout, 0);
            activity.titleView =
                    (TextView) imageLayout.findViewById(R.id.theme_preview_theme_title);
            activity.ownerView = (TextView) imageLayout.findViewById(R.id.theme_preview_owner);
            activity.ownerMoreView =
                    (TextView) imageLayout.findViewById(R.id.theme_preview_owner_more);
            activity.titleView.setTextColor(Color.WHITE);
            activity.ownerView.setTextColor(Color.WHITE);
            activity.ownerMoreView.setTextColor(Color.WHITE);
            activity.titleView.setText(((ThemeOption) ThemeGridActivity.themes.get(position)).title);
            activity.ownerView.setText(((ThemeOption) ThemeGridActivity.themes.get(position)).owner + ", ");
            activity.ownerMoreView.setText(((ThemeOption) ThemeGridActivity.themes.get(position)).ownerMore);
        }

        return imageLayout;
    }

    @Override
    public int getCount() {
        // The count includes the default entry at index 0.
        return ThemeGridActivity.themes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page as its key, so a view matches only its own
        // page.
        return view.equals(object);
    }

}
