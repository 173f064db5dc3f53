// Stand-in for the cloud speech SDK: a recognition result's text.
package com.alibaba.idst.nui;

public class AsrResult {

    public String asrResult;

    AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
