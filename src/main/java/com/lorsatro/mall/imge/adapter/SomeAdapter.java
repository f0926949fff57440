package com.lorsatro.mall.imge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in list order. destroyItem does nothing, so a page left
 * behind keeps its fragment and state.
 */
public class SomeAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragmentList;

	public SomeAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int arg0) {
		
		return fragmentList == null || fragmentList.size() == 0 ? null
				: fragmentList.get(arg0);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
