package cn.garnera.tool.optimize.ui.apps;

import android.view.ViewGroup;

import com.c.a.am;
import com.c.a.at;

final class ProgressAnimListener implements at {

	ProgressAnimListener(StorageCleanFragment storagecleanfragment, ViewGroup.LayoutParams layoutparams, int i, int j) {
		owner = storagecleanfragment;
		params = layoutparams;
		startHeight = i;
		endHeight = j;
	}

	/**
	 * The animated value runs 0 to 100. Height moves linearly from startHeight to endHeight, e.g.
	 * 400 to 100 at 50 gives 250.
	 */
	@Override
	public final void a(am valueanimator) {
		int i = ((Integer) valueanimator.f()).intValue();
		int j = startHeight + ((endHeight - startHeight) * i) / 100;
		params.height = j;
		owner.topView.setLayoutParams(params);
		// The list gets 100 - i, which falls as the height progresses.
		com.c.c.a_2.a(owner.listView, 100 - i);
	}

	final int startHeight;
	final ViewGroup.LayoutParams params;
	final StorageCleanFragment owner;
	final int endHeight;
}
