// Stand-in for the ad SDK parts under com.calrizo that com.calrizo.biz.widget uses (no registry
// serves this SDK).
package com.calrizo.biz.widget.interaction;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseInteractionView extends FrameLayout {
    public BaseInteractionView(Context context) {
        super(context);
    }

    public interface InteractionListener {
        /**
         * type tells which interaction happened (2: swipe or tap on the splash hint).
         */
        void onClick(View view, int type);
    }
}
