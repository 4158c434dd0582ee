// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel (no registry serves
// the Flutter embedding). Calls from the Dart side reach the handler through the messenger; no Dart
// program runs here, so calls made towards Dart are dropped.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    /**
     * Flutter's MethodChannel also has an overload taking a Result for Dart's reply.
     */
    public void invokeMethod(String method, Object arguments) {
        // No Dart side is running that could receive it.
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
