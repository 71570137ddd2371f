/*
 * A horizontal bar of two image tabs: the mic tab with tag 0 and the list tab with tag 1. It
 * starts with the mic tab selected. Each tab's click listener reads its tag and calls
 * setCurrentActionbaritem, which swaps both tabs' images and selection states so only one shows as
 * active. Sizes are given in dp and converted to pixels using the screen density.
 */
package com.belnelio.recorderpro.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.VersionUtils;

public class SkyBarView extends LinearLayout {


    public SkyBarView(Context context) {
        super(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // From KitKat on the bar has no padding; on earlier versions it keeps a 1dp bottom
        // padding.
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(0, 0, 0, dpToPx(context, 1));
        }
        setOrientation(LinearLayout.HORIZONTAL);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = (metrics.density);
        // Rounded to the nearest pixel. At density 1.5, 10dp gives 15.5, truncated to 15, and 52dp
        // gives 78.5, truncated to 78.
        int horizontalPadding = (int) (10 * density + 0.5f);
        int width = (int) (52 * density + 0.5f);
        ImageView micTab = new ImageView(context);
        micTab.setAdjustViewBounds(true);
        params = new LayoutParams(width,
                LayoutParams.MATCH_PARENT);
        micTab.setLayoutParams(params);
        micTab.setImageResource(R.drawable.ab_mic_enabled);
        micTab.setBackgroundResource(R.drawable.tab_indicator_ab_test);
        micTab.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        micTab.setContentDescription(context.getString(R.string.contentDescription_recorderpage));
        micTab.setSelected(true);
        // The tags are the positions passed to setCurrentActionbaritem, so they must match the
        // order in which the tabs are added below.
        micTab.setTag(0);

        micTab.setOnClickListener(new MicTabClickListener(this));

        ImageView listTab = new ImageView(context);
        params = new LayoutParams(width,
                LayoutParams.MATCH_PARENT);
        listTab.setLayoutParams(params);
        listTab.setAdjustViewBounds(true);
        listTab.setImageResource(R.drawable.ab_list_disabled);
        listTab.setBackgroundResource(R.drawable.tab_indicator_ab_test);
        listTab.setSelected(false);
        listTab.setTag(1);

        listTab.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        listTab.setContentDescription(context.getString(R.string.contentDescription_playbackpage));
        listTab.setOnClickListener(new ListTabClickListener(this));

        addView(micTab);
        addView(listTab);
    }


    public void setCurrentActionbaritem(int position) {
        // A position other than 0 or 1 finds no child and is only logged. Any valid position other
        // than 0 is treated as the list tab.
        if (getChildAt(position) != null) {
            getChildAt(position).setSelected(true);
            ImageView micTab = (ImageView) getChildAt(0);
            ImageView listTab = (ImageView) getChildAt(1);
            if (position == 0) {
                micTab.setImageResource(R.drawable.ab_mic_enabled);
                listTab.setImageResource(R.drawable.ab_list_disabled);
                getChildAt(1).setSelected(false);
            } else {
                micTab.setImageResource(R.drawable.ab_mic_disabled);
                listTab.setImageResource(R.drawable.ab_list_enabled);
                getChildAt(0).setSelected(false);
            }
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "getChildAt(position) is null in setCurrentActionbarItem"));
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, for example
        // 1dp at density 2.0 gives 2.5, then 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void refresh() {

    }
}
