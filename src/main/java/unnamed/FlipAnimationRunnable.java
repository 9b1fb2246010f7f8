/*
 * Runnable that completes a card flip between two LinearLayouts: it hides the face that was
 * turning away, shows the other one, and starts a 3D rotation on it about the container's centre.
 * It keeps no state beyond the four constructor values.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * Second half of the card flip: swaps the visible face and turns the new one from the edge back
 * to flat.
 */
public final class FlipAnimationRunnable implements Runnable {
    private final boolean reversed;
    private final LinearLayout container;
    private final LinearLayout content;
    private final boolean finalState;

    /**
     * @param reversed true when the front was showing before the flip
     * @param container the front face
     * @param content the back face
     * @param finalState true for a left-to-right swipe
     */
    public FlipAnimationRunnable(boolean reversed, LinearLayout container, LinearLayout content,
            boolean finalState) {
        this.reversed = reversed;
        this.container = container;
        this.content = content;
        this.finalState = finalState;
    }

    @Override
    public void run() {
        // The centre comes from the container's size and is used whichever face is shown.
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        LinearLayout shown;
        if (reversed) {
            // Clearing the finished first-half animation before hiding keeps its fill-after
            // transform from lingering when this face is shown again.
            container.clearAnimation();
            container.setVisibility(View.GONE);
            shown = content;
        } else {
            content.clearAnimation();
            content.setVisibility(View.GONE);
            shown = container;
        }
        shown.setVisibility(View.VISIBLE);
        // Starts edge-on at -90 degrees when finalState is true, otherwise at 90, and turns to 0
        // (flat), so the swipe direction decides the turning side.
        Rotate3dAnimation rotation = new Rotate3dAnimation(finalState ? -90.0f : 90.0f, 0.0f,
                centerX, centerY);
        rotation.setDuration(500);
        // Fill-after holds the face at its final flat angle once the 500 ms run ends; the
        // decelerate interpolator slows it as it settles.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        shown.startAnimation(rotation);
    }
}
