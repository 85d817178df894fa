/*
 * Animator update listener that slides the menu panel sideways: each Float frame value becomes a
 * translationX counted from one container width to the left.
 */
package app.beltavia.menu;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;

public final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final BeltaViaMenuHandler menuHandler;

    public TranslationUpdateListener(BeltaViaMenuHandler menuHandler)
    {
        this.menuHandler = menuHandler;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        if(animator == null) {
            Intrinsics.checkNotNullParameter(animator, "animation");
            throw null;
        }

        Object animatedValue = animator.getAnimatedValue();
        if(animatedValue instanceof Float) {
            // The float is truncated to int. Non-Float values and a missing or detached panel
            // leave the panel untouched.
            int value = (int)((Number)animatedValue).floatValue();
            View panel = this.menuHandler.menuView;
            boolean attached = panel != null && ViewCompat.isAttachedToWindow(panel);

            if(attached) {
                View target = this.menuHandler.menuView;
                // With a container 1080 px wide, a value of 0 gives -1080, fully off to the left,
                // and a value of 1080 gives 0, the resting position.
                if(target != null) {
                    // Offset by the container width so the panel slides in from the left
                    target.setTranslationX(value - this.menuHandler.container.getWidth());
                }
            }
        }

    }
}
