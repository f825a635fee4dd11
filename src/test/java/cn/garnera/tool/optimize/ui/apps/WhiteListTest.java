package cn.garnera.tool.optimize.ui.apps;

import static cn.garnera.tool.optimize.ui.apps.MemoryOptimizeTest.app;
import static cn.garnera.tool.optimize.ui.apps.MemoryOptimizeTest.install;
import static cn.garnera.tool.optimize.ui.apps.MemoryOptimizeTest.open;
import static cn.garnera.tool.optimize.ui.apps.MemoryOptimizeTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.event.EventType;
import cn.garnera.tool.optimize.event.TypedEvent;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;
import de.greenrobot.event.EventBus;

public class WhiteListTest extends AppTestBase {

    public static class Catcher {
        final List<String> seen = new ArrayList<>();

        public void onEvent(TypedEvent event) {
            seen.add((event.getType() == EventType.ADDED ? "+" : "-") + event.getEntity().path);
        }
    }

    @Test
    public void removeAndAddReachTheOtherScreen() throws Exception {
        install("u.one", "One", false);
        install("u.two", "Two", false);
        install("u.three", "Three", false);
        install("s.sys", "Sys", true);
        AppKillWhiteList.add(app(), "u.one");
        AppKillWhiteList.add(app(), "s.sys");
        MemoryOptimizeTest.running("u.one", "u.two", "u.three", app().getPackageName());
        startMainPage().findViewById(R.id.tv_home1).performClick();
        ActivityController<HostActivity> memory = open();
        final MemoryOptimizeFragment memoryPage = (MemoryOptimizeFragment) page(memory);
        waitFor(() -> memoryPage.cleanButton.getVisibility() == View.VISIBLE);
        advance(1000);
        assertEquals(2, memoryPage.cleanableApps.size());
        memory.get().findViewById(R.id.iv_white_list).performClick();
        final WhiteListFragment list = (WhiteListFragment) page(open());
        waitFor(() -> list.viewFlipper.getDisplayedChild() == 2);
        advance(100);
        ListView listView = (ListView) list.getView().findViewById(R.id.listview);
        assertTrue(texts(listView).contains("One"));
        assertFalse(texts(listView).contains("Sys"));

        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        listView.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        assertFalse(AppKillWhiteList.isWhiteListed(app(), "u.one"));
        assertEquals(1, list.viewFlipper.getDisplayedChild());

        list.getView().findViewById(R.id.iv_add_white_list).performClick();
        final AddWhiteListFragment add = (AddWhiteListFragment) page(open());
        waitFor(() -> add.viewFlipper.getDisplayedChild() == 2);
        advance(100);
        ListView addView = (ListView) add.getView().findViewById(R.id.listview);
        String shown = texts(addView);
        assertTrue(shown.contains("One") && shown.contains("Two") && shown.contains("加入白名单"));
        assertFalse(shown.contains("Sys") || shown.contains(app().getString(R.string.app_name)));

        MemoryOptimizeTest.row(addView, "Two").findViewById(R.id.btn_remove).performClick();
        assertTrue(AppKillWhiteList.isWhiteListed(app(), "u.two"));
        advance(100);
        assertFalse(texts(addView).contains("Two"));
        assertEquals(2, list.viewFlipper.getDisplayedChild());
        assertTrue(texts(listView).contains("Two"));
        assertEquals("[-u.one, +u.two]", catcher.seen.toString());
        EventBus.getDefault().unregister(catcher);

        // The open memory page drops the whitelisted app, and its clean leaves it running.
        assertEquals(1, memoryPage.cleanableApps.size());
        assertFalse(texts(memoryPage.listView).contains("Two"));
        assertEquals("一键加速（1）", memoryPage.cleanButton.getText().toString());
        memoryPage.cleanButton.performClick();
        assertEquals("[u.three]", PssShadow.killed.toString());
    }
}
