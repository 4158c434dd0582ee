// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterView (no registry
// serves the Flutter embedding): a plain placeholder where the Flutter UI would render.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine engine;

    public FlutterView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#ECEFF1"));
        TextView placeholder = new TextView(context);
        placeholder.setText("Flutter screen");
        placeholder.setTextColor(Color.parseColor("#37474F"));
        placeholder.setTextSize(18);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        // Only stores the engine; Flutter's FlutterView hooks it to a render surface and input.
        this.engine = engine;
    }
}
