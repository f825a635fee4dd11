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
		setClickListeners(view, this, new int[] { R.id.tv_title_back });
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabstrip);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// Both tabs use UserAppFragment. The "system" flag makes tab 0 list user apps and tab 1
		// list system apps.
		String as[] = { UserAppFragment.class.getName(), UserAppFragment.class.getName() };
		Bundle abundle[] = new Bundle[2];
		Bundle bundle1 = new Bundle();
		bundle1.putBoolean("system", false);
		abundle[0] = bundle1;
		Bundle bundle2 = new Bundle();
		bundle2.putBoolean("system", true);
		abundle[1] = bundle2;
		// Class names, titles and argument bundles are matched by tab index.
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), getActivity(), as, getResources().getStringArray(R.array.uninstall_app),
				abundle);
		pagerAdapter.containerId = viewPager.getId();
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// The page-change listener only reacts to later selections, so the first page is loaded
		// explicitly below.
		tabStrip.delegatePageListener = new TabPageChangeListener(this);
		((BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).ensureLoaded();
		return view;
	}

	private PagerSlidingTabStrip tabStrip;
	FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
}
