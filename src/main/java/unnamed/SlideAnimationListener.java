/*
 * Animation listener that ignores start and repeat events. At the end, it posts a
 * FlipAnimationRunnable, built from its direction flag, both layouts and the final state, to the
 * container.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class SlideAnimationListener implements Animation.AnimationListener {

	private boolean reversed;
	LinearLayout content, container;
	boolean finalState;

	public SlideAnimationListener(boolean reversed,
			LinearLayout container, LinearLayout content, boolean finalState) {
		this.reversed = reversed;
		this.container = container;
		this.content = content;
		this.finalState = finalState;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// do nothing
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting runs the follow-up on a later pass of the UI message loop rather than inside the
		// end callback.
		container.post(new FlipAnimationRunnable(reversed, container, content, finalState));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// do nothing
	}
}
