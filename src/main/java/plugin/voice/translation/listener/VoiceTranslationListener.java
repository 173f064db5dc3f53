/*
 * Has one method, which is handed the final result as a string.
 */
package plugin.voice.translation.listener;

/**
 * Receives the speech SDK's final result.
 */
public interface VoiceTranslationListener {
    void onResult(String result);
}
