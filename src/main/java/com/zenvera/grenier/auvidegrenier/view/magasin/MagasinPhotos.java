package com.zenvera.grenier.auvidegrenier.view.magasin;

import android.os.Bundle;

import com.zenvera.grenier.auvidegrenier.R;

/**
 * Photos entry of the stand-service drawer. The shop photos are not available, so the layout
 * shows plain coloured placeholders in their place.
 */
public class MagasinPhotos extends MagasinDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.magasin_photos_drawer);
    }
}
