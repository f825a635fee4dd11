/*
 * A FragmentActivity whose onCreate only calls the superclass. It sets no content view.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ProcessingActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
