/*
 * Listens to the uninstall tab pager. On each page selection it fetches that page's fragment from
 * the owner's pagerAdapter and calls ensureLoaded on it. Scroll callbacks do nothing.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	TabPageChangeListener(UninstallPagerFragment uninstallpagerfragment) {
		owner = uninstallpagerfragment;
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
		BaseFragment basefragment = (BaseFragment) owner.pagerAdapter.getFragment(i);
		basefragment.ensureLoaded();
	}

	final UninstallPagerFragment owner;
}
