package com.almefen.voice;

/**
 * Empty final class with no members or behavior.
 */
public final class VoiceStubB {
}
