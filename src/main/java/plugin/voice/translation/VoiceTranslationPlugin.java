/*
 * Connects a Dart method channel to the speech code. Attaching to the engine makes this object the
 * handler of "voice_translation". Attaching to an activity builds a VoiceManager whose translation
 * listener forwards each result string to Dart. onMethodCall dispatches calls by name: all but
 * requestRecordPermission answer success as soon as VoiceManager returns, while the permission
 * reply waits for AudioPermissionRequester's callback. Every handled method needs an attached
 * activity first, since it uses activityBinding or voiceManager.
 */
package plugin.voice.translation;

import androidx.annotation.NonNull;

import com.almefen.voice.AudioPermissionRequester;
import com.almefen.voice.VoiceManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Created by the Flutter engine; final results go to Dart as "onResult".
 */
public class VoiceTranslationPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private final AudioPermissionRequester permissionRequester = new AudioPermissionRequester();
    private MethodChannel channel;
    private ActivityPluginBinding activityBinding;
    private VoiceManager voiceManager;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "voice_translation");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        voiceManager = new VoiceManager(binding.getActivity());
        voiceManager.setTranslationListener(result -> channel.invokeMethod("onResult", result));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config change drops the VoiceManager, and reattaching builds a new one for the new
        // activity.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        voiceManager = null;
        activityBinding = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "requestRecordPermission":
                // Registers a permission-result listener through the binding; a null errorCode
                // becomes success and any other code becomes an error reply.
                permissionRequester.requestRecordPermission(activityBinding.getActivity(),
                        activityBinding::addRequestPermissionsResultListener, (errorCode, errorDescription) -> {
                            if (errorCode == null) {
                                result.success(null);
                            } else {
                                result.error(errorCode, errorDescription, null);
                            }
                        });
                // Returning skips the success below, because a Result may be answered only once.
                return;
            case "initialize":
                voiceManager.initialize(call.argument("token"));
                break;
            case "startDialog":
                voiceManager.startDialog();
                break;
            case "cancelDialog":
                voiceManager.cancelDialog();
                break;
            default:
                result.notImplemented();
                return;
        }
        // Success means only that VoiceManager returned; results reach Dart later as onResult
        // calls.
        result.success(null);
    }
}
