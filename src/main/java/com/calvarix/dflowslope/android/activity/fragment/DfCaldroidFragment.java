/*
 * Swaps the calendar's default date grid for a DfCaldroidGridAdapter, handing it the host
 * activity, month, year, Caldroid data and extraData.
 */
package com.calvarix.dflowslope.android.activity.fragment;

import com.calvarix.dflowslope.android.adapter.DfCaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidFragment;

public class DfCaldroidFragment extends CaldroidFragment {

	@Override
	public DfCaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new DfCaldroidGridAdapter(getActivity(), month, year,
				getCaldroidData(), extraData);
	}
}
