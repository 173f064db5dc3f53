// Stand-in for the Flutter engine (a host program): only what the plugin uses.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Null arguments throw here, whereas Flutter returns null.
        return ((Map<String, T>) arguments).get(key);
    }
}
