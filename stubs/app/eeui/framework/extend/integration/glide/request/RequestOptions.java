package app.eeui.framework.extend.integration.glide.request;

/**
 * Stand-in for Glide's request options: only the placeholder is kept.
 */
public class RequestOptions {
    private int placeholder;

    public RequestOptions placeholder(int resourceId) {
        this.placeholder = resourceId;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
