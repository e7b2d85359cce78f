/*
 * Shows the stand-service terms on the shared magasin_info_text_drawer layout: setUpScreen gets
 * that layout first, so the title and text views looked up after it take the two conditions
 * strings.
 */
package com.zenvera.grenier.auvidegrenier.view.magasin;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;

/**
 * Terms of the stand service, shown from the drawer's link.
 */
public class MagasinConditions extends MagasinDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.magasin_info_text_drawer);

        ((TextView) findViewById(R.id.info_title)).setText(R.string.magasin_conditions_titre);
        ((TextView) findViewById(R.id.info_text)).setText(R.string.magasin_conditions_texte);
    }
}
