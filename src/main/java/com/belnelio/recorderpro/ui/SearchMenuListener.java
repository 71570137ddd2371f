/*
 * Links the expandable search menu item to the list screen. On expand, it hides controls through
 * an EventBus event, focuses the search field, raises the keyboard and locks the panel through the
 * static panelLocked flag. Collapse undoes this state and clears the filter.
 */
package com.belnelio.recorderpro.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.belnelio.recorderpro.events.ControlsHiddenHolder;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

import de.greenrobot.event.EventBus;

class SearchMenuListener implements MenuItem.OnActionExpandListener {
    final RecorderListFragment fragment;

    SearchMenuListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(final MenuItem item) {
        AnalyticsTracker.logEvent(fragment.getActivity(), "searchStarted");
        EventBus.getDefault().post(new ControlsHiddenHolder(true));
        fragment.searchEditText.requestFocus();
        // Because the method toggles, a keyboard already shown explicitly stays up, since
        // HIDE_IMPLICIT_ONLY hides only one shown implicitly.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        RecorderListFragment.panelLocked = true;
        // Returning true lets the item expand; the true returned on collapse likewise lets it
        // collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(final MenuItem item) {
        EventBus.getDefault().post(new ControlsHiddenHolder(false));
        // Collapse reverses each step of expand: ControlsHiddenHolder(false), the filter cleared with
        // null, the panel unlocked and the stored query cleared.
        fragment.adapter.getFilter().filter(null);
        fragment.adapter.notifyDataSetChanged();

        RecorderListFragment.panelLocked = false;
        RecorderListFragment.searchText = null;
        return true;
    }
}
