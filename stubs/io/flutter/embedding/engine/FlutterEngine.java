// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (no registry
// serves the Flutter embedding): holds the DartExecutor that carries the method channels.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * Ignores context; Flutter's constructor loads and starts the native engine.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
