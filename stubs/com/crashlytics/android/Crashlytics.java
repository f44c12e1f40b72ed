/*
 * Stand-in for the crash-reporting service's Crashlytics kit: it does nothing.
 */
package com.crashlytics.android;

/**
 * Has none of the real kit's members.
 */
public class Crashlytics {
}
