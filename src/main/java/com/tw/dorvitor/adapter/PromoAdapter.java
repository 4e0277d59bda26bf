/*
 * Gives a pager one ColourFragment per promotion in the list. Each fragment is created fresh, with
 * its ItemEntry serialized as the "item_entry" argument. The list is kept by reference, so the
 * pager sees changes to it only after notifyDataSetChanged.
 */
package com.tw.dorvitor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tw.dorvitor.ItemEntry;
import com.tw.dorvitor.fragments.ColourFragment;

import java.util.ArrayList;

/** one ColourFragment page per promotion */
public class PromoAdapter extends FragmentStatePagerAdapter {

	ArrayList<ItemEntry> itemList;

	public PromoAdapter(FragmentActivity activity, ArrayList<ItemEntry> itemList) {
		super(activity.getSupportFragmentManager());
		this.itemList = itemList;
	}

	@Override
	public Fragment getItem(int position) {
		ColourFragment fragment = new ColourFragment();
		Bundle args = new Bundle();
		args.putSerializable("item_entry", itemList.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}
}
