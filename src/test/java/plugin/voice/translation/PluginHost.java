/*
 * Builds a Robolectric activity, wraps it in a FlutterEngine and adds one VoiceTranslationPlugin,
 * which gets attached to both, so tests can call channel methods by name and read the answers.
 * idleUntil pumps the main looper for work posted back from other threads. feedMicrophone sets the
 * source that every AudioRecord in the test reads from.
 */
package plugin.voice.translation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The plugin in the stand-in engine on an activity; it plays Dart's part. */
final class PluginHost {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FlutterEngine engine = new FlutterEngine(activity);

    PluginHost() {
        engine.addPlugin(new VoiceTranslationPlugin());
    }

    Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        // The handler runs on this thread, so a Reply is filled on return unless the method
        // answers later, as requestRecordPermission does before access is granted.
        engine.invokeMethod("voice_translation", method, arguments, reply);
        return reply;
    }

    /** Runs the main looper until the condition holds, three seconds at most. */
    void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up without failing, so the caller's own asserts catch a timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Feeds the microphone these bytes, then reads of 0; returns how many were read. */
    static AtomicInteger feedMicrophone(byte[] pcm) {
        AtomicInteger position = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                // Once pcm is used up this returns 0, never an error code, so a dialog keeps
                // running on empty reads.
                int count = Math.min(size, pcm.length - position.get());
                System.arraycopy(pcm, position.getAndAdd(count), buffer, offset, count);
                return count;
            }
        });
        return position;
    }

    static final class Reply implements MethodChannel.Result {
        String text;

        @Override
        public void success(Object result) {
            // A null result becomes the text "success null", which the tests compare against.
            text = "success " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }
}
