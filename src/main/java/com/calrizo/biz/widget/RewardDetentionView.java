/*
 * Builds a retention prompt view. It inflates a layout into itself, fills in an image, title,
 * description and action label, and sends taps on the layout's close, dismiss and action views to
 * three caller-supplied listeners. The constructor does all setup in a fixed order, and
 * setCountDownTip can then be called repeatedly to update the countdown line.
 */
package com.calrizo.biz.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrizo.R;
import com.calrizo.CalrizoSDK;
import com.calrizo.biz.widget.roundimage.RoundedImageView;
import com.calrizo.internal.listener.ViewClickListener;
import com.calrizo.internal.res.RewardDetentionViewIds;
import com.calrizo.config.CalrizoImageLoader;
import com.calrizo.utils.CalrizoDisplayUtil;

public class RewardDetentionView extends FrameLayout {

    private RoundedImageView imageView;
    private TextView titleText;
    private TextView descText;
    private TextView actionText;
    private TextView countDownText;
    private LinearLayout clickArea;
    private View rootView;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching, so the root can be added explicitly at the end
        // of this method; the lookups below search this detached root.
        rootView = inflater.inflate(RewardDetentionViewIds.layoutId, this, false);

        clickArea = rootView.findViewById(RewardDetentionViewIds.contentId);
        imageView = rootView.findViewById(RewardDetentionViewIds.imageId);
        titleText = rootView.findViewById(RewardDetentionViewIds.titleId);
        descText = rootView.findViewById(RewardDetentionViewIds.descId);
        actionText = rootView.findViewById(RewardDetentionViewIds.actionId);
        FrameLayout countDownLayout = rootView.findViewById(RewardDetentionViewIds.countDownLayoutId);
        countDownText = rootView.findViewById(RewardDetentionViewIds.countDownTextId);

        addView(rootView);
    }

    private void bindListeners(ViewClickListener closeListener, ViewClickListener showListener,
                               ViewClickListener dismissListener) {
        // Setting a click listener makes the content area clickable, so taps inside it are
        // consumed there instead of passing through to the view beneath it.
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallow clicks on the content area
            }
        });

        // These lookups go through this view, so they only succeed after initViews has added
        // rootView; both dismiss ids share one listener.
        findViewById(RewardDetentionViewIds.dismissId).setOnClickListener(dismissListener);
        findViewById(RewardDetentionViewIds.dismissAltId).setOnClickListener(dismissListener);
        // The action id is the same TextView that bindData fills with btAction, so the label and
        // the show tap live on one view.
        findViewById(RewardDetentionViewIds.actionId).setOnClickListener(showListener);
        findViewById(RewardDetentionViewIds.closeId).setOnClickListener(closeListener);
    }

    private void bindData(String imageUrl, String title, String desc, String btAction) {
        titleText.setText(title);
        descText.setText(desc);
        actionText.setText(btAction);

        CalrizoImageLoader imageLoader = CalrizoSDK.getInstance().getImageLoader();

        // When the SDK has no loader or no URL was given, image loading is skipped entirely,
        // corner radius included, while the text fields above are still set.
        if (imageLoader != null && imageUrl != null && imageView != null) {
            imageView.setCornerRadius(CalrizoDisplayUtil.dp2px(8));

            imageLoader.loadImage(imageView.getContext(), imageUrl, imageView);
        }
    }

    public RewardDetentionView(@NonNull Context context, String image, String title, String desc, String btAction,
                               ViewClickListener closeListener, ViewClickListener showListener,
                               ViewClickListener dismissListener) {
        super(context);

        // Order matters, because listener binding and data binding both dereference views found by
        // initViews.
        initViews();
        bindListeners(closeListener, showListener, dismissListener);
        bindData(image, title, desc, btAction);
    }

    public void setCountDownTip(long second) {
        if (countDownText != null) {
            // Zero switches to the achieved message without touching visibility; any other value,
            // negative included, forces the text visible and shows the count.
            if (second == 0) {
                countDownText.setText(R.string.calrizo_reward_achieve);
            } else {
                countDownText.setVisibility(VISIBLE);
                String format = getContext().getResources().getString(R.string.calrizo_reward_achieve_count_down);
                // This is a literal token replace rather than String.format: for second 12, every
                // occurrence of %1$ in the resource string becomes 12.
                countDownText.setText(format.replace("%1$", String.valueOf(second)));
            }
        }
    }
}
