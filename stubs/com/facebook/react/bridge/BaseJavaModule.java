// Stand-in for React Native's BaseJavaModule (React Native is not served here).
package com.facebook.react.bridge;

/**
 * This is empty, without React Native's default methods such as getConstants, initialize or
 * invalidate.
 */
public abstract class BaseJavaModule implements NativeModule {
}
