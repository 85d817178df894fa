/*
 * Animator listener whose end callback does nothing except reject a null animator through the
 * Kotlin parameter check.
 */
package app.beltavia.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animator) {
        if(animator == null) {
            Intrinsics.checkNotNullParameter(animator, "animation");
            throw null;
        }

    }
}
