/*
 * Backs a ViewPager with a caller-supplied fragment list. getItem and getCount read that list
 * directly by position, and each tab title comes from a parallel array at the same index.
 */
package ralleno.mobile.a.scientech.kexueyuan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pager adapter over a fixed list of fragments whose titles name the tabs of a TabLayout. */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private String[] mTitles;

	public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null title array, or one shorter than the fragment list, gives a null title instead of
		// an exception. For example, with 3 fragments and 2 titles, page 2 has no title.
		return mTitles != null && position < mTitles.length ? mTitles[position] : null;
	}
}
