package cn.garnera.tool.optimize.ui.apps;

/**
 * Each callback sets finishView and the three finish texts to 0f, in that order.
 */
final class StartAnimListener extends com.c.a.c {
    final MemoryOptimizeFragment owner;

    StartAnimListener(MemoryOptimizeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(com.c.a.a_2 animation) {
        super.a(animation);
        com.c.c.a_2.e(this.owner.finishView, 0.0f);
        com.c.c.a_2.a(this.owner.finishText1, 0.0f);
        com.c.c.a_2.a(this.owner.finishText2, 0.0f);
        com.c.c.a_2.a(this.owner.finishText3, 0.0f);
    }
}
