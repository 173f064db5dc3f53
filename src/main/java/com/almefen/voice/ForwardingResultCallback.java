/*
 * Wraps a ResultCallback and passes each result through unchanged. AudioPermissionRequester gives
 * this wrapper, rather than the caller's callback, to its permission listener.
 */
package com.almefen.voice;

public final class ForwardingResultCallback implements AudioPermissionRequester.ResultCallback {

    final AudioPermissionRequester.ResultCallback callback;

    ForwardingResultCallback(AudioPermissionRequester.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String errorCode, String errorDescription) {
        callback.onResult(errorCode, errorDescription);
    }
}
