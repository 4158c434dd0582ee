// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor (no registry
// serves the Flutter embedding). No Dart code runs: it keeps the channel handlers and hands them
// the calls that the Dart side would send.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /**
     * Runs nothing, unlike Flutter's DartExecutor, which starts Dart at this entrypoint.
     */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        // Nothing to run.
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers a call on a channel as a message from the Dart side would. A channel without a
     * handler answers notImplemented.
     */
    public void dispatchMethodCall(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
