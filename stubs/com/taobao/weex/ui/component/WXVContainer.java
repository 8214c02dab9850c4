package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Weex's container component: the host builds its view through
 * initComponentHostView and applies a page's attributes through setProperty.
 */
public abstract class WXVContainer<T extends ViewGroup> {
    private final WXSDKInstance instance;
    private final Set<String> events = new HashSet<>();
    private T hostView;

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public T createView() {
        hostView = initComponentHostView(getContext());
        return hostView;
    }

    public T getHostView() {
        return hostView;
    }

    public void applyAttrs(Map<String, Object> attrs) {
        for (Map.Entry<String, Object> attr : attrs.entrySet()) {
            if (!setProperty(attr.getKey(), attr.getValue())) {
                Log.w("WXVContainer", "unknown attribute " + attr.getKey());
            }
        }
    }

    protected boolean setProperty(String key, Object param) {
        // False for every key, unlike Weex's base, which handles common attributes, so every
        // attribute a subclass skips is logged as unknown.
        return false;
    }

    public Set<String> getEvents() {
        // Always empty, unlike Weex, where it holds the events the page binds.
        return events;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        Log.i("WXVContainer", "event " + type + " " + params);
    }

    public void addSubView(View child, int index) {
        hostView.addView(child, index);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Context getContext() {
        return instance.getContext();
    }
}
