/*
 * Runs the plugin through PluginHost against NativeNui and FlutterEngine. It checks the permission
 * handshake, what initialize leaves on disk and in the log, and the final result a dialog sends to
 * Dart. It also checks the toasts for an SDK that isn't initialized and for a failing microphone
 * read, and the reply to an unknown method.
 */
package plugin.voice.translation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioRecord;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.NativeNui;

import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslationPluginTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own activity, engine and plugin.
     */
    private final PluginHost host = new PluginHost();

    @After
    public void stopDialog() {
        // NativeNui.GetInstance is shared by all tests; a dialog left running would make the next
        // test's startDialog fail with its state error.
        NativeNui.GetInstance().stopDialog();
    }

    @Test
    public void permissionRepliesWhenTheHostAnswersCode2000OrAtOnceWhenHeld() {
        PluginHost.Reply reply = host.call("requestRecordPermission", null);
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        assertTrue(host.engine.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertNull(reply.text);
        // Denial still answers "success null", because the reply marks the end of the request, not
        // that access was given.
        host.engine.onRequestPermissionsResult(2000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("success null", reply.text);
        reply.text = null;
        // A later request's result must not answer the first Reply again; the second call's own
        // Reply goes unchecked.
        host.call("requestRecordPermission", null);
        host.engine.onRequestPermissionsResult(2000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(reply.text);

        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With access already held, the answer comes at once, before any permission result.
        assertEquals("success null", host.call("requestRecordPermission", null).text);
    }

    @Test
    public void initializeMakesItsFoldersAndMasksTheToken() {
        assertEquals("success null", host.call("initialize", Map.of("token", "secret-token")).text);

        assertTrue(new File(CommonUtils.getModelPath(host.activity)).isDirectory());
        assertEquals(1, host.activity.getExternalCacheDir().list((dir, name) -> name.startsWith("debug_")).length);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VoiceManager");
        assertTrue(logs.stream().anyMatch(item -> item.msg.contains("\"token\":\"***\"")));
        assertFalse(logs.stream().anyMatch(item -> item.msg.contains("secret-token")));
    }

    @Test
    public void dialogSendsTheDurationOfTheAudioHeardToDart() throws Exception {
        AtomicInteger read = PluginHost.feedMicrophone(new byte[16000]); // 500 ms at 16 kHz, mono, 16-bit
        host.call("initialize", Map.of("token", "token"));
        host.call("startDialog", null);
        // Cancelling before all 16000 bytes are read would report less heard audio and so a
        // shorter duration.
        host.idleUntil(() -> read.get() == 16000);
        assertEquals("success null", host.call("cancelDialog", null).text);
        // cancelDialog clears NativeNui's dialog, whose thread then leaves its loop and sends the
        // final result: 16000 × 1000 / 32000 = 500 ms.
        host.idleUntil(() -> !host.engine.callsToDart.isEmpty());

        // Index 0 is the final result even with partial results on, since 16000 bytes never reach
        // a whole second of audio.
        MethodCall onResult = host.engine.callsToDart.get(0);
        assertEquals("onResult", onResult.method);
        assertEquals("{\"duration\":500}", onResult.arguments);
    }

    @Test
    public void dialogWithoutInitializedSdkToastsNotInitYet() throws Exception {
        host.call("startDialog", null);
        // An empty token fails NativeNui.initialize's token check, so the SDK stays uninitialized
        // for every dialog call.
        host.call("initialize", Map.of("token", ""));
        host.call("startDialog", null);
        host.call("cancelDialog", null);
        host.idleUntil(() -> ShadowToast.shownToastCount() == 3);

        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("not init yet", ShadowToast.getTextOfLatestToast());
        assertTrue(host.engine.callsToDart.isEmpty());
    }

    @Test
    public void readErrorToastsItsCode() throws Exception {
        // Every read fails, so NativeNui ends the dialog at its first frame and reports
        // EVENT_ASR_ERROR with this negative code.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        host.call("initialize", Map.of("token", "token"));
        host.call("startDialog", null);
        host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("ERROR with " + AudioRecord.ERROR_INVALID_OPERATION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // "translate" is not one of the four names that onMethodCall handles.
        assertEquals("notImplemented", host.call("translate", null).text);
    }
}
