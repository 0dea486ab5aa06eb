/*
 * Sticker picker: shows the stickers assets folder and stores the chosen path in
 * SelectedAssets.stickerPath.
 */
package com.galsania.birthdaycakephotoframe.bdaycard;

import com.galsania.birthdaycakephotoframe.mycreation.SelectedAssets;

/** Picks a picture sticker from the assets' stickers folder. */
public class StickerActivity extends AssetGridActivity {
    @Override
    protected String folder() {
        return "stickers";
    }

    @Override
    protected void onPicked(String assetPath) {
        SelectedAssets.stickerPath = assetPath;
    }
}
