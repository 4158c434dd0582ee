/*
 * Shows a seconds countdown with a close button and reports to a SkipViewListener, calling close()
 * when the close view is tapped and skip() when the countdown runs out. The caller sets the
 * listener, then startCountDown builds a CountDownTimer from remainingSeconds. stopCountDown
 * cancels that timer, and release also drops the listener so no later callback fires.
 */
package com.calrizo.biz.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrizo.internal.res.SkipViewIds;

import java.math.BigDecimal;

public class SkipView extends FrameLayout {

    private TextView countText;
    private ImageView closeView;
    private CountDownTimer timer;
    private View rootView;
    private SkipViewListener listener;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(SkipViewIds.layoutId, this, true);
        LinearLayout skipView = rootView.findViewById(SkipViewIds.containerId);
        countText = rootView.findViewById(SkipViewIds.countTextId);
        closeView = rootView.findViewById(SkipViewIds.closeId);
    }

    private void updateCountText() {
        if (countText != null) {
            countText.setVisibility(VISIBLE);
            countText.setText(remainingSeconds + " S");
        }
    }

    private boolean hasCountdown() {
        return totalSeconds > 0;
    }

    private void setupTimer() {
        if (!hasCountdown()) {
            countText.setVisibility(GONE);
        } else {
            updateCountText();
        }

        // The timer is built from remainingSeconds, not totalSeconds, so a restart after
        // stopCountDown resumes from the count left by earlier ticks; ticks fire every intervalMs.
        timer = new CountDownTimer(remainingSeconds * 1000, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds--;
                if (countText != null) {
                    // The label follows the timer's own remaining time rounded half up, while
                    // remainingSeconds is only decremented once per tick. For example, 3996 ms
                    // gives 3.996, which shows as 4 S.
                    BigDecimal seconds = (new BigDecimal(millisUntilFinished).divide(new BigDecimal(1000))).setScale(0, BigDecimal.ROUND_HALF_UP);
                    countText.setText(seconds.toBigInteger() + " S");
                }
            }

            @Override
            public void onFinish() {
                // Forced to zero so the final label reads 0 S before the listener's skip() runs.
                remainingSeconds = 0;
                updateCountText();
                if (listener != null) {
                    listener.skip();
                }
            }
        };
    }

    private void setupCloseClick() {
        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.close();
                }
            }
        });

    }

    /**
     * Both counters start at timeSec; with zero or less, startCountDown returns at once and skip()
     * is never reported.
     */
    public SkipView(@NonNull Context context, int timeSec) {
        super(context);
        totalSeconds = timeSec;
        remainingSeconds = timeSec;

        initViews();
        setupCloseClick();
    }

    /**
     * Declared after the constructor but initialised before its body runs, so intervalMs is
     * already 1000 when the timer is built.
     */
    private int intervalMs = 1000;
    private int totalSeconds;
    private int remainingSeconds;

    public void release() {
        stopCountDown();
        timer = null;
        listener = null;
    }

    public void setListener(SkipViewListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        if (!hasCountdown()) {
            return;
        }
        setupTimer();
        if (timer != null) {
            timer.start();
        }
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        // Cleared so the next startCountDown builds a fresh timer; CountDownTimer.cancel() does
        // not call onFinish, so skip() is not reported.
        timer = null;
    }

    public interface SkipViewListener {
        void skip();

        void close();
    }
}
