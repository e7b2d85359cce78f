/*
 * Shows the annonce terms of use on the shared annonce_info_text_drawer layout: setUpScreen gets
 * that layout first, so the title and text views looked up after it take the two conditions
 * strings.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;

/**
 * Terms of use of the annonce service, shown from the drawer's link.
 */
public class AnnonceConditions extends AnnonceDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.annonce_info_text_drawer);

        ((TextView) findViewById(R.id.info_title)).setText(R.string.annonce_conditions_titre);
        ((TextView) findViewById(R.id.info_text)).setText(R.string.annonce_conditions_texte);
    }
}
