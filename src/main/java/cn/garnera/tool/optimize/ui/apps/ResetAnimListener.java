package cn.garnera.tool.optimize.ui.apps;

final class ResetAnimListener extends com.c.a.c {

	ResetAnimListener(StorageCleanFragment storagecleanfragment) {
		owner = storagecleanfragment;
	}

	/**
	 * Sets finishView and the three finish texts back to 0.
	 */
	@Override
	public final void a(com.c.a.a_2 animator) {
		com.c.c.a_2.e(owner.finishView, 0.0F);
		com.c.c.a_2.a(owner.finishText1, 0.0F);
		com.c.c.a_2.a(owner.finishText2, 0.0F);
		com.c.c.a_2.a(owner.finishText3, 0.0F);
	}

	final StorageCleanFragment owner;
}
