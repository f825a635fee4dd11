package cn.garnera.tool.optimize.ui.activity;

import android.view.View;

import com.c.a.am;
import com.c.a.at;

final class AlphaUpdateListener implements at {
	final View view;
	final OneKeyCleanActivity activity;

	AlphaUpdateListener(OneKeyCleanActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void a(am animation) {
		// The animated value must be a Float; the same value goes to both setters.
		float alpha = ((Float) animation.f()).floatValue();
		com.c.c.a_2.b(this.view, alpha);
		com.c.c.a_2.c(this.view, alpha);
	}
}
