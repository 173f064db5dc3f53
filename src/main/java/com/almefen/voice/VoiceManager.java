/*
 * Drives speech recognition through the NativeNui SDK for one activity, feeding it microphone
 * audio and passing final recognized text to a VoiceTranslationListener. initialize must run
 * first: it creates the AudioRecord, copies the SDK assets, initializes the SDK with connection
 * and token parameters, sets the recognition parameters and starts the process thread whose
 * handler startDialog and cancelDialog post to. The SDK then calls back into this object. Audio
 * state changes start, pause or release the recorder, data requests read from it, and final
 * results and errors are sent to the UI thread.
 */
package com.almefen.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;

import plugin.voice.translation.listener.VoiceTranslationListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描    述 语音管理对象
 */
public final class VoiceManager implements INativeNuiCallback {

    private final String logTag = VoiceManager.class.getSimpleName();
    /**
     * Bytes per frame: 640 bytes of 16-bit mono audio is 320 samples, which is 20 ms at 16000 Hz.
     */
    private final int frameSize = 640;
    private final int sampleRate = 16000;
    private final Activity activity;
    /**
     * Set to true only when the SDK's initialize returns 0, and nothing here sets it back to
     * false.
     */
    private boolean initialized;
    /**
     * 录音器
     */
    private AudioRecord audioRecord;
    private Handler handler;
    private HandlerThread processThread;
    /**
     * Must be set before a final result arrives, because onNuiEventCallback calls it directly.
     */
    public VoiceTranslationListener translationListener;

    public VoiceManager(Activity context) {
        activity = context;
    }

    public Activity getActivity() {
        return activity;
    }


    public VoiceTranslationListener getTranslationListener() {
        return translationListener;
    }

    public void setTranslationListener(@NonNull VoiceTranslationListener translationListener) {
        this.translationListener = translationListener;
    }

    /**
     * Shows the toast through runOnUiThread because callers may be on any thread; a false return
     * makes the dialog calls do nothing.
     */
    private boolean ensureInitialized() {
        if (!this.initialized) {
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, "not init yet", Toast.LENGTH_LONG).show();
            });
            return false;
        }
        return true;
    }

    // 构建对话参数
    private String buildDialogParams() {
        // No fields are added, so the parameters are always "{}".
        JSONObject dialog_param = new JSONObject();
        String parameters = dialog_param.toString();
        Log.i(logTag, "dialog params: " + parameters);
        return parameters;
    }

    // 构建初始化参数
    private String buildInitParams(String workspace, String debugPath, String token) {
        // Stays empty if any put throws, so the SDK would then receive an empty string.
        String parameters = "";
        try {
            JSONObject object = new JSONObject();

            object.put("app_key", "YOUR_APP_KEY");
            object.put("token", token);
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");

            object.put("device_id", SysUtils.getSerial());
            object.put("workspace", workspace);
            object.put("debug_path", debugPath);

            // Passed as a string, matching the sampleRate field used for the recorder.
            object.put("sample_rate", "16000");
            object.put("format", "opus");

            parameters = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is masked by text replacement. An empty token is skipped because replace("",
        // "***") would insert *** between every character of the log line.
        Log.i(logTag, "InsideUserContext:" + (token.isEmpty() ? parameters : parameters.replace(token, "***")));
        return parameters;
    }

    // 构建识别参数
    private String buildAsrParams() {
        String parameters = "";
        try {
            JSONObject object = new JSONObject();
            JSONObject nls_config = new JSONObject();
            // Intermediate results come back as EVENT_ASR_PARTIAL_RESULT and are only logged.
            nls_config.put("enable_intermediate_result", true);
            object.put("nls_config", nls_config);
            object.put("service_type", 0);
            parameters = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameters;
    }

    // 对话控制
    public final void cancelDialog() {
        if (!ensureInitialized()) {
            return;
        }
        // Runs on the process thread, the same one startDialog posts to, so a stop is queued
        // behind any pending start.
        handler.post(() -> {
            long ret = NativeNui.GetInstance().stopDialog();
            Log.i(logTag, "cancel dialog " + ret + " end");
        });

    }

    // 初始化SDK
    public final void initialize(@NonNull String token) {
        String modelPath = CommonUtils.getModelPath(activity);

        File externalCacheDir = activity.getExternalCacheDir();
        // When there is no external cache dir, string concatenation yields a path such as
        // "null/debug_<millis>".
        String debugPath = (externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null)
                + "/debug_" + System.currentTimeMillis();
        SysUtils.createDirectory(debugPath);
        try {
            // The buffer is 4 × 640 = 2560 bytes, which is 80 ms of audio. If construction throws,
            // the exception is only logged and audioRecord keeps its earlier value.
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.DEFAULT
                    , sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    4 * frameSize);
            Log.i(logTag, "initVoice:  mAudioRecorder.state = " + audioRecord.getState());
        } catch (Exception e) {
            Log.i(logTag, "initVoice: " + e.toString());
        }


        // 将assets内的资源文件复制到app可读写目录
        boolean copy = CommonUtils.copyAssetsData(activity);
        if (copy) {
            Log.i(logTag, "copy assets data done");
        } else {
            Log.i(logTag, "copy assets failed");
            // Returning here skips SDK setup and thread creation, so initialized stays as it was
            // and no handler is made.
            return;
        }

        Log.i(logTag, "开始初始化NuiSdk");
        String params = buildInitParams(modelPath, debugPath, token);
        Log.i(logTag, "初始化参数 = " + (token.isEmpty() ? params : params.replace(token, "***")));
        int ret = NativeNui.GetInstance().initialize(this, params, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        Log.i(logTag, "result = " + ret);
        // A nonzero result leaves the flag unchanged, but setParams and the thread setup below
        // still run.
        if (ret == 0) {
            initialized = true;
        }
        NativeNui.GetInstance().setParams(buildAsrParams());
        // cancelDialog and startDialog post to this handler once initialized.
        if (processThread != null) {
            // On a repeated initialize, the old thread finishes its already-due messages and then
            // quits, and a new thread replaces it.
            processThread.quitSafely();
        }
        processThread = new HandlerThread("process_thread");
        processThread.start();
        handler = new Handler(processThread.getLooper());
    }

    /**
     * Posts to the process thread; needs the handler that initialize creates.
     */
    public final void startDialog() {
        if (!ensureInitialized()) {
            return;
        }
        handler.post(() -> {
            // Dialog parameters are the empty JSON object from buildDialogParams.
            int ret = NativeNui.GetInstance().startDialog(Constants.VadMode.TYPE_P2T, buildDialogParams());
            Log.i(logTag, "start done with " + ret);
        });

    }

    // 音量变化回调
    @Override
    public void onNuiAudioRMSChanged(float v) {
        Log.i(logTag, "onNuiAudioRMSChanged vol " + v);
    }


    @Override
    @SuppressLint("LongLogTag")
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i("onNuiAudioStateChangedTAG", "onNuiAudioStateChanged " + state.name());
        if (state == Constants.AudioState.STATE_OPEN) {
            Log.i("onNuiAudioStateChangedTAG", "audio recorder start");
            // Recording must start here before the SDK's data requests can read audio in
            // onNuiNeedAudioData.
            audioRecord.startRecording();
            Log.i("onNuiAudioStateChangedTAG", "audio recorder start done");
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log.i("onNuiAudioStateChangedTAG", "audio recorder close");
            // After release the recorder reports STATE_UNINITIALIZED, so later data requests
            // return -1 until initialize creates a new recorder.
            audioRecord.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Log.i("onNuiAudioStateChangedTAG", "audio recorder pause");
            audioRecord.stop();
        }

    }

    // 向SDK提供录音数据
    @Override
    public int onNuiNeedAudioData(@Nullable byte[] buffer, int len) {
        // Returns -1 to the SDK when the recorder is unusable. Otherwise it returns
        // AudioRecord.read's count of bytes read, or its negative error code.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(logTag, "audio recorder not init");
            return -1;
        }
        return audioRecord.read(buffer, 0, len);
    }


    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log.i(logTag, "onNuiVprEventCallback event " + event);
    }


    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            // The final text is handed to the listener on the UI thread, not on the SDK's callback
            // thread.
            activity.runOnUiThread(() -> {
                Log.i(logTag, "onNuiEventCallback: EVENT_ASR_RESULT = " + asrResult.asrResult);
                getTranslationListener().onResult(asrResult.asrResult);
            });

        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            Log.i(logTag, "onNuiEventCallback: EVENT_ASR_PARTIAL_RESULT = " + asrResult.asrResult);
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            // Recognition errors are only shown as a toast carrying the SDK result code.
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, "ERROR with " + resultCode, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
