/*
 * Builds the about screen: it inflates the layout, makes the title back control close the hosting
 * activity, and fills the about text with the version_s string formatted with the locally
 * installed version name.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.monitor.AppUpdateManager;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
	
	private TextView aboutText;
	
	@Override
	public void onClick(View v) {
		// Only the back control is handled here; any other id does nothing.
		switch (v.getId()) {
			case R.id.tv_title_back:
				this.activity.finish();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_about_us,null);
		setClickListeners(v, this, R.id.tv_title_back);
		aboutText = (TextView) v.findViewById(R.id.tv_about_us);
		aboutText.setText(activity.getString(R.string.version_s, AppUpdateManager.getInstance().getLocalVersionName()));
		return v;
	}
}
