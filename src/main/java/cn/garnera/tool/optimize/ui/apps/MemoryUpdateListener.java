package cn.garnera.tool.optimize.ui.apps;

import com.c.a.am;
import com.c.a.at;

final class MemoryUpdateListener implements at {
    final MemoryOptimizeFragment owner;

    MemoryUpdateListener(MemoryOptimizeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(am animation) {
        // Widened to long before multiplying, so values from 2097152 up do not overflow int.
        this.owner.setUsedMemory(((long) ((Integer) animation.f()).intValue()) * 1024);
    }
}
