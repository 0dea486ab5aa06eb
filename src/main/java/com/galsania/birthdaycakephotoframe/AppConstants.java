/*
 * Shared constants for the font asset name, the app title, the store links and the share text. The
 * private constructor keeps the class from being instantiated.
 */
package com.galsania.birthdaycakephotoframe;

/**
 * Texts and links shared by the messages screens and the share screen.
 */
public final class AppConstants {
    public static final String FONT_PATH = "AvenirLTStd-Medium.otf";
    public static final String appName = "Birthday Cake Photo Frame";
    public static final String APP_URL = "market://details?id=com.galsania.birthdaycakephotoframe";
    public static final String MORE_APPS_URL = "market://search?q=birthday";
    /**
     * Built from appName when the class loads, so a new title also changes this text.
     */
    public static final String SHARE_TEXT = "Send birthday wishes and cards with " + appName + ": ";

    private AppConstants() {
    }
}
