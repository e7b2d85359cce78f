/*
 * Shows the annonce contact details with the same layout and steps as the conditions screen:
 * setUpScreen gets annonce_info_text_drawer, then its info_title and info_text views take the two
 * contact strings.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;

/**
 * Contact details of the annonce service (drawer entry annonce_contact).
 */
public class AnnonceContact extends AnnonceDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.annonce_info_text_drawer);

        ((TextView) findViewById(R.id.info_title)).setText(R.string.annonce_contact_titre);
        ((TextView) findViewById(R.id.info_text)).setText(R.string.annonce_contact_texte);
    }
}
