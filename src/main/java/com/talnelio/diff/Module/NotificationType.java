/*
 * Enumerates notification kinds: NONE, SIMPLE, URL, IMAGE, POST and BANNER.
 */
package com.talnelio.diff.Module;

public enum NotificationType {
    NONE, SIMPLE, URL, IMAGE, POST, BANNER
}
