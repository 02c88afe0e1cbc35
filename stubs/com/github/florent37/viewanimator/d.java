// Stand-in for ViewAnimator's obfuscated builder: steps of ObjectAnimators in AnimatorSets, played one after another.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final List<Step> steps = new ArrayList<>();
    private Step step;
    private View[] views;

    private static class Step {
        final List<Animator> animators = new ArrayList<>();
        /**
         * Each step defaults to 300 ms here, while ViewAnimator's own default duration is 3000 ms.
         */
        long duration = 300;
        long delay;
        Interpolator interpolator;
        AnimationListener.Start start;
        AnimationListener.Stop stop;
    }

    private d(View[] views) {
        b(views);
    }

    /** Starts a builder for these views. */
    public static d a(View... views) {
        return new d(views);
    }

    /** Duration of the current step. */
    public d a(long duration) {
        step.duration = duration;
        return this;
    }

    public d a(AnimationListener.Start listener) {
        step.start = listener;
        return this;
    }

    public d a(AnimationListener.Stop listener) {
        step.stop = listener;
        return this;
    }

    /** Then animate: a new step after the current one ends. */
    public d b(View... views) {
        step = new Step();
        steps.add(step);
        this.views = views;
        return this;
    }

    public d b(float... values) {
        return property("translationY", values);
    }

    /** Start delay of the current step. */
    public d b(long delay) {
        step.delay = delay;
        return this;
    }

    /** Starts the steps. */
    public void b() {
        play(0);
    }

    /** And animate: more views in the current step. */
    public d c(View... views) {
        this.views = views;
        return this;
    }

    public d c(float... values) {
        return property("translationX", values);
    }

    public d d(float... values) {
        return property("alpha", values);
    }

    public d e() {
        step.interpolator = new DecelerateInterpolator();
        return this;
    }

    public d e(float... values) {
        return property("scaleX", values);
    }

    public d f() {
        step.interpolator = new AccelerateInterpolator();
        return this;
    }

    public d f(float... values) {
        return property("scaleY", values);
    }

    public d g(float... values) {
        property("scaleX", values);
        return property("scaleY", values);
    }

    public d j(float... values) {
        return property("rotation", values);
    }

    private d property(String name, float... values) {
        for (View view : views) {
            step.animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    private void play(final int index) {
        if (index >= steps.size()) {
            return;
        }
        final Step s = steps.get(index);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(s.animators);
        set.setDuration(s.duration);
        set.setStartDelay(s.delay);
        if (s.interpolator != null) {
            set.setInterpolator(s.interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (s.start != null) {
                    s.start.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (s.stop != null) {
                    s.stop.onStop();
                }
                play(index + 1);
            }
        });
        set.start();
    }
}

