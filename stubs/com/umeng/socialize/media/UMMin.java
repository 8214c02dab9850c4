package com.umeng.socialize.media;

/**
 * Stand-in for UMeng's shared WeChat mini-program card.
 */
public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return super.toString() + "{path=" + path + ", userName=" + userName + "}";
    }
}
