/*
 * Empty subclass that exposes the com.elnera.sdk.util thread pool helper under this package.
 */
package com.beldaza.utils;

public class ThreadPoolUtils extends com.elnera.sdk.util.ThreadPoolUtils {
}
