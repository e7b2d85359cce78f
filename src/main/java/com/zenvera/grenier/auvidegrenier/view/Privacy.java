/*
 * Shows the privacy title and text in the shared info_text layout, under the same custom action
 * bar as the other screens. The back arrow acts as the system back key. The logo opens the home
 * screen.
 */
package com.zenvera.grenier.auvidegrenier.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;

/**
 * Privacy policy, shared by both services' drawer links. It has the custom action bar but no
 * drawer, so the drawer button is hidden.
 */
public class Privacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view comes first so the later findViewById calls can find info_title and
        // info_text.
        setContentView(R.layout.info_text);

        //Customize action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        // drawer_btn, arrow_btn and logo_btn live in custom_action_bar, so these lookups work only
        // after setCustomView. GONE also frees the button's space.
        findViewById(R.id.drawer_btn).setVisibility(View.GONE);
        findViewById(R.id.arrow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.logo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new ServiceChoice is pushed without intent flags, so this screen stays
                // underneath in the back stack.
                startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
            }
        });

        ((TextView) findViewById(R.id.info_title)).setText(R.string.privacy_titre);
        ((TextView) findViewById(R.id.info_text)).setText(R.string.privacy_texte);
    }
}
