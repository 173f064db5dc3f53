// Stand-in for the cloud speech SDK: a keyword result, never given.
package com.alibaba.idst.nui;

public class KwsResult {
}
