/*
 * Reveals a hidden TextView by making it visible and playing a bottom-to-top slide animation on
 * it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renrolia.signature.R;

public class SlideAnimationHelper {
    protected Animation loadAnimation(Context context, int animationId) {
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        // fillBefore applies the animation's first frame before it starts, so the view begins at
        // its starting offset rather than its final place.
        animation.setFillBefore(true);
        return animation;
    }

    public void showWithSlide(TextView textView) {
        if(!textView.isShown()) {
            // Runs only when the view is not already shown, so repeated calls do not restart the
            // slide. Any previous animation is cleared first.
            textView.setAnimation(null);
            textView.setVisibility(View.VISIBLE);
            textView.startAnimation(loadAnimation(textView.getContext(), R.anim.slide_bottom_to_top));
        }
    }
}
