/*
 * A list view built on k that turns header stickiness off when it is created. clearHeader drops
 * its weak header reference.
 */
package com.belnelio.recorderpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import c.a.a.k;

import java.lang.ref.WeakReference;

public class SkyListView extends k {

    private WeakReference headerReference;

    public SkyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAreHeadersSticky(false);
    }

    public void clearHeader() {
        if (headerReference != null) {
            headerReference.clear();
            headerReference = null;
        }
    }


}
