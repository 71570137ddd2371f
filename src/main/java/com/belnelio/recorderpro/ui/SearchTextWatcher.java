package com.belnelio.recorderpro.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final RecorderListFragment fragment;

    SearchTextWatcher(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Each edit refilters with the whole current text. The text is also kept in
        // searchText, which collapsing the search resets to null.
        fragment.adapter.getFilter().filter(s.toString());
        fragment.adapter.notifyDataSetChanged();
        RecorderListFragment.searchText = s.toString();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
    }
}
