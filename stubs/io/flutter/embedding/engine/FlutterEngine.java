// Stand-in for the Flutter engine (a host program): on one Activity it attaches plugins, carries
// method calls both ways and forwards permission results.
package io.flutter.embedding.engine;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine implements BinaryMessenger, ActivityPluginBinding {

    private final Activity activity;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    /** The calls that reached Dart, oldest first. */
    public final List<MethodCall> callsToDart = new ArrayList<>();

    public FlutterEngine(Activity activity) {
        this.activity = activity;
    }

    public void addPlugin(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(this));
        // Attaches the activity at once, unlike Flutter, where ActivityAware plugins get
        // onAttachedToActivity only when an activity is attached to the engine.
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(this);
        }
    }

    /** Calls a channel method as Dart would. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
    }

    /** As Flutter's activity does; true when a listener handled it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (PluginRegistry.RequestPermissionsResultListener listener : permissionListeners) {
            handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Only records the call, where Flutter would encode it and deliver it to Dart; nothing
        // here replies.
        callsToDart.add(call);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionListeners.add(listener);
    }
}
