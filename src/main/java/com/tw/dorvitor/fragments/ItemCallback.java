package com.tw.dorvitor.fragments;

import com.tw.dorvitor.ItemEntry;

/**
 * Callback notified when an item is clicked.
 */
interface ItemCallback {
    /**
     * @param entry The clicked item
     */
    public abstract void itemClicked(ItemEntry entry);
}
