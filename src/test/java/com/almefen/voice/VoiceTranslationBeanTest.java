/*
 * Pins the exact toString format of VoiceTranslationBean: the code, then the quoted content.
 */
package com.almefen.voice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VoiceTranslationBeanTest {

    @Test
    public void describesCodeAndContent() {
        assertEquals("VoiceTranslationBean(code=0, content='hello')", new VoiceTranslationBean(0, "hello").toString());
    }
}
