package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weex engine's registry (the host's part; no registry serves Weex). It keeps
 * what the plug-in registers, name to class, for the host to look up.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends WXVContainer>> components = new HashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        modules.put(name, moduleClass);
    }

    public static void registerComponent(String tag, Class<? extends WXVContainer> componentClass) throws WXException {
        components.put(tag, componentClass);
    }

    public static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }

    public static Class<? extends WXVContainer> getComponent(String tag) {
        return components.get(tag);
    }
}
