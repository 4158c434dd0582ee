/*
 * Subclasses get onMethodCall from MethodCallHandler and add only the name that the forwarding key
 * is matched against.
 */
package com.briverex.itime.flutter.handler;

import io.flutter.plugin.common.MethodChannel;

/**
 * A sub-handler of the Flutter method channel. FlutterMethodHandler forwards the calls named
 * "name::method" to the handler whose getName() is name, with the method part only.
 */
public abstract class BaseMethodHandler implements MethodChannel.MethodCallHandler {
    public abstract String getName();
}
