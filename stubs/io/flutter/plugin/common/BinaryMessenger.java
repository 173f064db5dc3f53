// Stand-in for the Flutter engine (a host program): its transport carries
// MethodCalls, to Dart with send and from Dart through one handler per channel.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, MethodCall call);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
