/*
 * Prints a walk-through rather than asserting anything. The microphone is granted and fed the
 * samples of the WAV file named by the wav system property. Then the plugin is initialized with
 * the token property, and a dialog runs for the audio's length plus half a second before it is
 * cancelled. Every call that reached Dart is printed, along with the latest toast.
 */
package plugin.voice.translation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

/** Plays Dart and the user around the plugin, on a recording; the README gives its command. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslationExample {

    @Test
    public void run() throws Exception {
        PluginHost host = new PluginHost();

        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.out.println("1. microphone granted; reply: " + host.call("requestRecordPermission", null).text);

        byte[] wav = Files.readAllBytes(Paths.get(System.getProperty("wav")));
        byte[] pcm = Arrays.copyOfRange(wav, 44, wav.length);
        PluginHost.feedMicrophone(pcm);
        // Bytes per second are 16000 × 2 = 32,000, so 64,000 bytes of samples print as 2000 ms.
        long millis = pcm.length * 1000L / (16000 * 2);
        System.out.println("2. microphone fed " + millis + " ms");

        // Without a token property the token is empty, which fails NativeNui's token check and
        // leaves no result to print.
        host.call("initialize", Map.of("token", System.getProperty("token", "")));
        host.call("startDialog", null);
        System.out.println("3. initialize, startDialog, talk " + (millis + 500) + " ms, cancelDialog");
        Thread.sleep(millis + 500);
        host.call("cancelDialog", null);

        host.idleUntil(() -> !host.engine.callsToDart.isEmpty());
        System.out.println("4. calls to Dart: " + host.engine.callsToDart.size());
        for (MethodCall call : host.engine.callsToDart) {
            System.out.println("   " + call.method + " " + call.arguments);
        }
        System.out.println("   latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
