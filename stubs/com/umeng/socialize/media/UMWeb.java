package com.umeng.socialize.media;

/**
 * Stand-in for UMeng's shared web link.
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        this.url = url;
    }
}
