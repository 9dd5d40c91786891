package com.pelrano;

import android.support.v4.app.Fragment;

import com.tencent.stat.StatService;

/**
 * Base for fragments that can be shown without a login (no redirect to LoginActivity); it only
 * reports the page to the statistics service, like LoginRequiredFragment.
 */
public class NoLoginRequiredFragment extends Fragment {
	/**
	 * 统计分析
	 */
	@Override
	public void onPause() {
		super.onPause();

		StatService.onPause(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();

		StatService.onResume(getActivity());
	}
	
}
