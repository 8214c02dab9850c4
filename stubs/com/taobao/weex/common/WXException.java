package com.taobao.weex.common;

/**
 * Stand-in for the exception Weex's registration methods declare.
 */
public class WXException extends Exception {
}
