/*
 * Mutable holder that pairs an integer code with a content string. With code 0 and content "hi",
 * toString gives VoiceTranslationBean(code=0, content='hi'). @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.almefen.voice;

import androidx.annotation.Keep;

@Keep
public final class VoiceTranslationBean {

    private int code;

    private String content;

    public VoiceTranslationBean(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public String toString() {
        return "VoiceTranslationBean(" +
                "code=" + code +
                ", content='" + content + '\'' +
                ')';
    }
}
