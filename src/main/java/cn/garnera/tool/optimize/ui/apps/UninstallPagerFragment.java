/*
 * Hosts the uninstall screen as a ViewPager with two UserAppFragment pages. The pages differ only
 * in their "system" argument: user apps come first and system apps second. Tab titles come from
 * the uninstall_app string array, and a PagerSlidingTabStrip drives the pager. A
 * TabPageChangeListener, set as the strip's delegate, calls ensureLoaded on each page as it is
 * selected. onCreateView does the same for the page shown at start.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edo.dol.R;
import cn.garnera.lib.ui.pager.FragmentPagerAdapter;
import cn.garnera.tool.optimize.ui.widget.PagerSlidingTabStrip;

public class UninstallPagerFragment extends BaseFragment implements android.view.View.OnClickListener {

	public UninstallPagerFragment() {
	}

	@Override
	public final int getStatusBarColor() {
		return R.color.app_uninstall_top_color;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_title_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		View view = layoutinflater.inflate(R.layout.layout_uninstall_app, null);
		setClickListeners(view, this, R.id.tv_title_back);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabstrip);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// Both entries name the same class. Index 0 gets system=false and index 1 gets
		// system=true, so this order must match the order of titles in uninstall_app.
		String fragmentClasses[] = { UserAppFragment.class.getName(), UserAppFragment.class.getName() };
		Bundle args[] = new Bundle[2];
		Bundle userArgs = new Bundle();
		userArgs.putBoolean("system", false);
		args[0] = userArgs;
		Bundle systemArgs = new Bundle();
		systemArgs.putBoolean("system", true);
		args[1] = systemArgs;
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), getActivity(), fragmentClasses, getResources().getStringArray(R.array.uninstall_app),
				args);
		// The adapter receives the pager's id as its container id before it is attached with
		// setAdapter.
		pagerAdapter.containerId = viewPager.getId();
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.delegatePageListener = new TabPageChangeListener(this);
		((BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).ensureLoaded();
		return view;
	}

	private PagerSlidingTabStrip tabStrip;
	FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
}
