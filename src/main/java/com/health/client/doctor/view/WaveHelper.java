/*
 * Drives the three WaveView setters from three ValueAnimators played together in one AnimatorSet,
 * so one handle starts or ends all of them. Only the level animator finishes by itself; the shift
 * and amplitude animators repeat until cancel. start calls cancel first, so calling it twice never
 * leaves two sets writing to the same view.
 */
package com.health.client.doctor.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Animates a WaveView: the water rises from empty to the given level once, the waves keep
 * moving sideways and their height slowly swells and ebbs. start() runs it (again), cancel()
 * stops it.
 */
public class WaveHelper {

    private final WaveView mWaveView;
    private final float mWaterLevelRatio;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView, float waterLevelRatio) {
        mWaveView = waveView;
        mWaterLevelRatio = waterLevelRatio;
    }

    public void start() {
        cancel();
        if (mWaveView == null) {
            return;
        }
        // Goes from 0 to 1 every second at a constant speed, which moves the waves one full wave
        // length per second.
        ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        shift.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
            }
        });

        ValueAnimator level = ValueAnimator.ofFloat(0f, mWaterLevelRatio);
        level.setDuration(10000);
        level.setInterpolator(new DecelerateInterpolator());
        level.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setWaterLevelRatio((Float) animation.getAnimatedValue());
            }
        });

        // Swings from almost zero to 0.05 of the view's height and back, 5 seconds each way.
        ValueAnimator amplitude = ValueAnimator.ofFloat(0.0001f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());
        amplitude.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setAmplitudeRatio((Float) animation.getAnimatedValue());
            }
        });

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(shift, level, amplitude);
        mAnimatorSet.start();
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            // end, unlike cancel, moves the animators to their end values before stopping, so the
            // water is left at the target level and not partway through the rise.
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
    }
}
