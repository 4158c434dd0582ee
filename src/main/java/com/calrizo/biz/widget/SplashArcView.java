/*
 * Displays an upward-swipe prompt: an inflated icon layout that bounces vertically in a loop, plus
 * a hint label. An upward swipe or an unmoved tap on a caller-supplied container becomes an
 * interaction callback. startAnim drives an ObjectAnimator whose end listener posts a restart 500
 * ms later on a main-thread Handler. notifyInteraction and release cancel the animator, release
 * also drops the Handler, and both the end listener and the posted task check this shared state
 * before restarting.
 */
package com.calrizo.biz.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrizo.biz.widget.interaction.BaseInteractionView;
import com.calrizo.internal.res.SlideConfig;
import com.calrizo.internal.res.SplashArcViewIds;
import com.calrizo.utils.CalrizoDisplayUtil;
import com.calrizo.utils.CalrizoLogUtil;

import java.util.HashMap;

public class SplashArcView extends FrameLayout {
    private View rootView;

    private ImageView slideIcon;

    private TextView slideHintText;

    protected BaseInteractionView.InteractionListener interactionListener;
    private long animDistance;
    private long animDuration = 800L;

    private ObjectAnimator slideAnimator;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the last ACTION_DOWN coordinates under the keys downX and downY, which are read back
     * at ACTION_UP.
     */
    HashMap<String, Float> touchPositions = new HashMap<>();

    private void notifyInteraction() {
        if (interactionListener != null) {
            interactionListener.onClick(this, 2);
        }
        // If the animation is running, cancelling it also fires onAnimationEnd, which posts a
        // restart. The posted task then finds slideAnimator null and stops, so the loop ends here.
        cancelAnimator();
    }

    private void cancelAnimator() {
        if (null != slideAnimator) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(SplashArcViewIds.layoutId, this, false);
        slideIcon = rootView.findViewById(SplashArcViewIds.slideIconId);

        addView(rootView);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Places the hint 104 dp below the top, centred horizontally; adding it after rootView
        // draws it above that layout.
        lp.topMargin = CalrizoDisplayUtil.dp2px(104);

        slideHintText = new TextView(getContext());
        slideHintText.setTextColor(Color.WHITE);
        slideHintText.setTextSize(14);
        slideHintText.setLayoutParams(lp);
        slideHintText.setText("向上滑动");
        slideHintText.setVisibility(GONE);
        addView(slideHintText);
    }

    public SplashArcView(Context context) {
        super(context);
        initViews();
    }

    private float slideThreshold = SlideConfig.minSlideDistance;

    public void registerSlideArea(ViewGroup container, boolean registerTapEvent) {
        if (container == null) {
            return;
        }
        // The touch listener returns false, so the container's own onTouchEvent handles
        // ACTION_DOWN. Because the container is clickable it consumes that event, and so it keeps
        // receiving the ACTION_UP this code checks.
        container.setClickable(true);

        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    touchPositions.put("downX", x);
                    touchPositions.put("downY", y);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    float downX = touchPositions.get("downX");
                    float downY = touchPositions.get("downY");

                    float x = motionEvent.getX();
                    float y = motionEvent.getY();

                    // Screen y grows downward, so a positive downY - y is an upward move. For
                    // example, down at 900 and up at 760 is a 140 px rise, which counts when
                    // slideThreshold is at most 140.
                    if ((downY - y) >= slideThreshold) {

                        notifyInteraction();
                    }
                    // 判断点击事件
                    if (registerTapEvent) {
                        // A tap counts only when the up point equals the down point exactly; any
                        // movement, even one pixel, fails it.
                        if (downX == x && downY == y) {
                            notifyInteraction();
                        }
                    }
                }
                return false;
            }
        });
    }

    public void release() {
        CalrizoLogUtil.iD("splash arc view release");
        cancelAnimator();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // A null handler also tells a pending onAnimationEnd not to schedule a restart.
            handler = null;
        }
    }

    /**
     * This value is also the start offset applied in startAnim; left at its default 0, the
     * animation does not move the layout.
     */
    public void setAnimTransDistancePx(long shakeDistance) {
        this.animDistance = shakeDistance;
    }

    public void setInteractionListener(BaseInteractionView.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setSlideActionVisibility(int visibility) {
        if (slideIcon != null) {
            slideIcon.setVisibility(visibility);
        }
        if (slideHintText != null) {
            slideHintText.setVisibility(visibility);
        }
    }

    public void startAnim() {
        if (slideAnimator != null) {
            // An animator already exists, so release cancels it and clears any queued restart
            // before a new one is built.
            release();
        }
        // release() drops the handler; a new start needs one for its repeats.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (null == rootView) {
            return;
        }

        // Jumps to the offset first; the animator then moves the layout from 0 to animDistance and
        // back to 0 in one linear 800 ms pass.
        rootView.setTranslationY(animDistance);
        slideAnimator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, 0, animDistance, 0);
        slideAnimator.setDuration(animDuration);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The handler is cleared by release()
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the restart if release has cleared the animator, or if it is
                        // already running, which is the case when startAnim has replaced it.
                        if (null == slideAnimator || slideAnimator.isRunning()) {
                            return;
                        }
                        slideAnimator.start();
                    }
                }, 500);
            }
        });

        slideAnimator.start();
    }
}
