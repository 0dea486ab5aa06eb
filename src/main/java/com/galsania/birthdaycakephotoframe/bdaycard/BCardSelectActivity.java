/*
 * Card background picker: shows the bdaycard assets folder and stores the chosen path in
 * SelectedAssets.bgPath.
 */
package com.galsania.birthdaycakephotoframe.bdaycard;

import com.galsania.birthdaycakephotoframe.mycreation.SelectedAssets;

/** Picks a card background from the assets' bdaycard folder. */
public class BCardSelectActivity extends AssetGridActivity {
    @Override
    protected String folder() {
        return "bdaycard";
    }

    @Override
    protected void onPicked(String assetPath) {
        SelectedAssets.bgPath = assetPath;
    }
}
