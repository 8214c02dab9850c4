package com.taobao.weex.ui.action;

/**
 * Stand-in for the data Weex builds a component from; the plug-in only hands it on.
 */
public class BasicComponentData {
}
