// Stand-in for the cloud speech SDK's client: its service can't be had and no served package
// recognises speech. It recognises no words but does the client's work: pulls a 640-byte frame every
// 20 ms, reports levels, partial results, read errors and a final result {"duration":<ms heard>}.
package com.alibaba.idst.nui;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class NativeNui {

    private static final int FRAME_BYTES = 640;
    private static final int FRAME_MILLIS = 20;
    private static final int ERROR_PARAMS = 1;
    private static final int ERROR_STATE = 2;
    private static final NativeNui instance = new NativeNui();

    private INativeNuiCallback callback;
    private int bytesPerSecond;
    private boolean intermediateResult;
    private volatile Thread dialog;

    public static NativeNui GetInstance() {
        return instance;
    }

    /** Returns 0 when the params hold a token, an existing workspace folder and a sample_rate. */
    public synchronized int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        this.callback = null;
        intermediateResult = false;
        try {
            JSONObject params = new JSONObject(parameters);
            if (params.optString("token").isEmpty() || !new File(params.optString("workspace")).isDirectory()) {
                return ERROR_PARAMS;
            }
            bytesPerSecond = params.getInt("sample_rate") * 2;
        } catch (JSONException e) {
            return ERROR_PARAMS;
        }
        this.callback = callback;
        return 0;
    }

    public synchronized int setParams(String parameters) {
        try {
            JSONObject nlsConfig = new JSONObject(parameters).optJSONObject("nls_config");
            intermediateResult = nlsConfig != null && nlsConfig.optBoolean("enable_intermediate_result");
            return 0;
        } catch (JSONException e) {
            return ERROR_PARAMS;
        }
    }

    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (callback == null || dialog != null) {
            return ERROR_STATE;
        }
        INativeNuiCallback listener = callback;
        int rate = bytesPerSecond;
        boolean partial = intermediateResult;
        dialog = new Thread(() -> runDialog(listener, rate, partial), "nui_dialog");
        dialog.start();
        return 0;
    }

    public synchronized int stopDialog() {
        if (dialog == null) {
            return ERROR_STATE;
        }
        dialog = null;
        return 0;
    }

    /** Ends the dialog that this thread runs, unless it has already ended. */
    private synchronized void end(Thread thread) {
        if (dialog == thread) {
            dialog = null;
        }
    }

    private void runDialog(INativeNuiCallback listener, int bytesPerSecond, boolean partial) {
        Thread self = Thread.currentThread();
        listener.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        byte[] frame = new byte[FRAME_BYTES];
        long heard = 0;
        while (dialog == self) {
            int read = listener.onNuiNeedAudioData(frame, FRAME_BYTES);
            if (read < 0) {
                end(self);
                listener.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, read, 0, null, null);
                return;
            }
            listener.onNuiAudioRMSChanged(rms(frame, read));
            if (partial && heard / bytesPerSecond < (heard + read) / bytesPerSecond) {
                listener.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null, result(heard + read, bytesPerSecond));
            }
            heard += read;
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                end(self);
            }
        }
        listener.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
        listener.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, result(heard, bytesPerSecond));
    }

    private static AsrResult result(long bytes, int bytesPerSecond) {
        return new AsrResult("{\"duration\":" + bytes * 1000 / bytesPerSecond + "}");
    }

    /** RMS of 16-bit little-endian samples. */
    private static float rms(byte[] frame, int length) {
        int samples = length / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((frame[2 * i] & 0xff) | (frame[2 * i + 1] << 8));
            sum += sample * sample;
        }
        return samples == 0 ? 0 : (float) Math.sqrt(sum / samples);
    }
}
