package com.umeng.socialize.media;

/**
 * Stand-in for what UMeng's shared media have in common: url, title, description, thumbnail.
 */
public class BaseMediaObject {
    protected String url;
    private String title;
    private String description;
    private UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + url + ", title=" + title + ", description="
                + description + ", thumb=" + thumb + "}";
    }
}
