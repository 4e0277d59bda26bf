/*
 * Shows one item's promo image in a fragment. onCreate takes a serialized ItemEntry from the
 * arguments under "item_entry", and onCreateView builds either an offline placeholder or a
 * clickable image loaded in the background. Clicks reach itemClicked, which passes the stored
 * entry to the callback field, so that field must be set before any click.
 */
package com.tw.dorvitor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.tw.dorvitor.ItemEntry;
import com.tw.dorvitor.R;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.Logger;

/**
 * A Fragment that displays the promo image of an item.
 */
public class ColourFragment extends Fragment {
	private ItemEntry itemEntry;
    ItemCallback callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// read the item to display from the fragment arguments
		itemEntry = (ItemEntry)getArguments().getSerializable("item_entry");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The layout is inflated without a parent, so if itemEntry is null the empty promo layout
		// is returned as it is.
		View view = getActivity().getLayoutInflater().inflate(R.layout.item_promo, null);

		if (itemEntry != null) {
            AQuery aq = new AQuery(view);
            if (itemEntry.getIsOffline()) {
                Logger.debug("offline");
                aq.id(R.id.image).image(R.drawable.no_internet).clickable(false);
            }
			else {
                // The entry is stored as the view's tag, and the progress view is bound as the
                // indicator for the ConstantFunction image load that follows.
                aq.id(R.id.image).clickable(true).progress(R.id.progress).tag(itemEntry);
                ConstantFunction.loadBackgroundImage(getActivity(), aq, R.id.image, 0, itemEntry.getPromoBigImage(getActivity()));
			}
		}
		return view;
	}

    public void itemClicked( View v ) {
        callback.itemClicked(itemEntry);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dummy", true);
    }
}
