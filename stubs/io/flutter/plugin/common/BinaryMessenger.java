// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (no registry serves
// the Flutter embedding). Messages here are MethodCall objects, not encoded bytes.
package io.flutter.plugin.common;

/**
 * Flutter's interface also has send methods.
 */
public interface BinaryMessenger {
    /**
     * Registers the handler of a channel; null removes it.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
