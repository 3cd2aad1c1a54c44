/*
 * Draws a filled disc and, while an animator runs, a larger translucent disc behind it that grows
 * and fades. startRippleAnimation creates an endlessly repeating 0-to-1 ValueAnimator lasting 1.5
 * s, whose updates store the progress and invalidate. onDraw uses that progress to size and fade
 * the ripple. m_animator doubles as the running flag, so start and stop can each be called
 * repeatedly without stacking animators.
 */
package com.obretor.androidcv.app.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obretor.androidcv.app.R;

/**
 * Round push button of the speaker control screen. While the ripple animation runs, a ring grows
 * out of the button and fades, repeatedly, to show that the user's voice is being sent.
 */
public class RippleButton extends View {
    private final Paint m_paint;
    private ValueAnimator m_animator;
    private float m_fRippleProgress;

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_paint.setColor(ContextCompat.getColor(context, R.color.mainAppColor));
        m_animator = null;
        m_fRippleProgress = 0f;
    }

    public void startRippleAnimation() {
        // A second start while running is ignored, so only one animator ever updates the progress.
        if (m_animator == null) {
            m_animator = ValueAnimator.ofFloat(0f, 1f);
            m_animator.setDuration(1500);
            m_animator.setRepeatCount(ValueAnimator.INFINITE);
            m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    m_fRippleProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            m_animator.start();
        }
    }

    public void stopRippleAnimation() {
        if (m_animator != null) {
            m_animator.cancel();
            // Nulling the animator stops onDraw from drawing the ripple and lets the next start
            // build a fresh animator.
            m_animator = null;
        }
        m_fRippleProgress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The button fills half of the view's radius; the ring grows from it to the view's edge.
        float fRadius = Math.min(getWidth(), getHeight()) / 2f;
        float fX = getWidth() / 2f;
        float fY = getHeight() / 2f;
        if (m_animator != null) {
            // Example: progress 0.25 gives alpha 191 and radius R/2 + R/8 = 0.625R; at progress 1
            // the ripple reaches the view's edge fully transparent.
            m_paint.setAlpha((int) (255 * (1f - m_fRippleProgress)));
            // Drawn before the button, so the button covers the ripple's centre.
            canvas.drawCircle(fX, fY, fRadius / 2f + fRadius / 2f * m_fRippleProgress, m_paint);
        }
        // The alpha is reset on every draw because the ripple changed the shared paint; a disabled
        // button is drawn at half opacity.
        m_paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawCircle(fX, fY, fRadius / 2f, m_paint);
    }
}
