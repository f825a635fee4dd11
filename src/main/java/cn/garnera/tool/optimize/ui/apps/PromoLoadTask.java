package cn.garnera.tool.optimize.ui.apps;

/**
 * Started on a background thread from onCreateView, and only when the preceding check passes.
 */
final class PromoLoadTask implements Runnable {
    final MainPageFragment page;

    @Override
    public final void run() {
        com.a.a.b_2.a().c();
    }

    PromoLoadTask(final MainPageFragment page) {
        this.page = page;
    }
}
