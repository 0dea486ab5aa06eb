/*
 * Lists the font files in the assets fonts folder and loads them as Typefaces by file name. Each
 * one is loaded only once per FontManager instance.
 */
package com.galsania.birthdaycakephotoframe.bdaycard;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The font files in the assets' fonts folder, by file name.
 */
public class FontManager {
    private static final String FOLDER = "fonts";
    private final AssetManager assets;
    /**
     * Cache by file name; not synchronized, so it is meant for one thread.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontManager(Resources resources) {
        this.assets = resources.getAssets();
    }

    public List<String> getFontNames() {
        try {
            return Arrays.asList(assets.list(FOLDER));
        } catch (IOException e) {
            // Rethrown unchecked, so callers get an error instead of an empty list.
            throw new IllegalStateException("The font folder can't be read", e);
        }
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        // The first request loads the file and stores it. Later requests for the same name return
        // that same Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, FOLDER + "/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
