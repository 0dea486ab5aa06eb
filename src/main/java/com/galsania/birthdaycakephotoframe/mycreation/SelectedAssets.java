/*
 * Shares the last chosen background and sticker paths through static fields, which start as null.
 */
package com.galsania.birthdaycakephotoframe.mycreation;

/**
 * The asset pictures last picked for the card editor, as "assets://<folder>/<file>".
 */
public final class SelectedAssets {
    public static String bgPath;
    public static String stickerPath;

    private SelectedAssets() {
    }
}
