/*
 * Picks and inflates one of several layouts from two integers: mPos chooses the section (promo,
 * directory, services or airport) and sPos chooses the page within it. Both come from the fragment
 * arguments. They are taken from the saved state only when the mPos argument is -1, and
 * onSaveInstanceState writes that state under the same keys.
 */
package com.tw.dorvitor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tw.dorvitor.R;

/**
 * Fragment whose layout is chosen by the main position (mPos) and sub position (sPos) arguments.
 */
public class FragmentBase extends Fragment{
	public final static int PROMO = 0;
	public final static int DIRECTORY = 1;
    public final static int SERVICES = 2;
    public final static int AIRPORT = 3;
	
	private int mPos = -1;
	private int sPos = - 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View returnView = null; 
		// Bundle.getInt yields 0 for a missing key, so a fragment created without mPos shows the
		// promo layout rather than taking the saved-state path.
		mPos = getArguments().getInt("mPos");
        sPos = getArguments().getInt("sPos");

        if (mPos == -1) {
            if (savedInstanceState != null) {
                mPos = savedInstanceState.getInt("mPos");
                sPos = savedInstanceState.getInt("sPos");
            }
        }

		// Any mPos not matched below, PROMO included, falls to the promo layout. For example, mPos
		// 2 with sPos 3 gives fragment_services_secondary_1, and mPos 1 with sPos 3 gives the same
		// layout.
		switch( mPos ) {
            default:
                returnView = inflater.inflate(R.layout.fragment_promos, null);
                break;

			case DIRECTORY:
				switch( sPos) {
				case 1:
				case 2:
					returnView = inflater.inflate(R.layout.fragment_services, null);
					break;
					
				case 3:
				case 4:
					returnView = inflater.inflate(R.layout.fragment_services_secondary_1, null);
					break;
					
				// In both sections sPos -1 selects the detail view, and any unlisted sub position,
				// including 0, gets the section's main layout.
				case -1:
					returnView = 
							inflater.inflate(R.layout.fragment_detail_view, null);
					break;
                default:
                    returnView = inflater.inflate(R.layout.fragment_directory, null);
                    break;
				}
				break;

			case SERVICES:
				switch( sPos ) {
				case -1:
					returnView = 
							inflater.inflate(R.layout.fragment_detail_view, null);
					break;
				case 1:
				case 3:
					returnView = inflater.inflate(R.layout.fragment_services_secondary_1, null);
					break;
				case 2:
					returnView = inflater.inflate(R.layout.fragment_services_secondary_2, null);
					break;
                default:
                    returnView = inflater.inflate(R.layout.fragment_services, null);
                    break;
				}
				break;

			case AIRPORT:
				returnView = inflater.inflate(R.layout.fragment_airport, null);
				break;
		}
		return returnView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save the mPos and sPos state variables
        super.onSaveInstanceState(outState);
        outState.putInt("mPos", mPos);
        outState.putInt("sPos", sPos);
    }
 }
