// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity (no registry
// serves the Flutter embedding): shows the placeholder FlutterView attached to the engine that
// provideFlutterEngine returns.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterView flutterView = new FlutterView(this);
        FlutterEngine engine = provideFlutterEngine(this);
        // On null, Flutter's FlutterActivity creates its own engine; this stub leaves the view
        // without one.
        if (engine != null) {
            flutterView.attachToFlutterEngine(engine);
        }
        setContentView(flutterView);
    }

    /**
     * The engine to show; null leaves the placeholder without one.
     */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }
}
