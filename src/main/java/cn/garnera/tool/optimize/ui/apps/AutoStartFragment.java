/*
 * Shows the auto-start app list. The view is inflated with an adapter bound to two empty lists,
 * and a LoadAutoStartTask is started in the background. ShowAutoStartListTask later fills those
 * same lists on the UI thread and switches the ViewFlipper to the list.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.tool.optimize.entity.ScanRecord;
import cn.garnera.tool.optimize.ui.adapter.AutostartAdapter;

import java.util.ArrayList;

public class AutoStartFragment extends BaseFragment implements View.OnClickListener {
    
    private ListView  listView;
    /**
     * The adapter holds this list and systemItems by reference. ShowAutoStartListTask appends to
     * them rather than replacing them, so the adapter sees the new data.
     */
    ArrayList<ScanRecord> appItems = new ArrayList<ScanRecord>();
    ArrayList<ScanRecord> systemItems = new ArrayList<ScanRecord>();
    AutostartAdapter adapter;
    ViewFlipper flipper;

    @Override
    public final int getStatusBarColor() {
        return R.color.auto_start_top_color;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_title_back) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_autostart, null);
        
        listView = (ListView) view.findViewById(R.id.listview);

        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        
        this.adapter = new AutostartAdapter(activity, appItems, systemItems);
        listView.setAdapter(adapter);
        
        flipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
        
        setClickListeners(view, this, R.id.tv_title_back);

        // The task starts only after adapter and flipper are assigned, because the UI task posted
        // by the load uses both.
        AppExecutor.runInBackground(new LoadAutoStartTask(this));
        
        return view;
    }

}
