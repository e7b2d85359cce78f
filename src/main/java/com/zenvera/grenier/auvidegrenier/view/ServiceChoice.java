package com.zenvera.grenier.auvidegrenier.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinChoiceMenu;

/**
 * Launcher and home screen: one button opens the annonce service, the other the stand service.
 * Every screen's logo and home entry comes back here. It has the custom action bar but no drawer.
 */
public class ServiceChoice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_choice);

        //Customize action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        findViewById(R.id.drawer_btn).setVisibility(View.GONE);
        findViewById(R.id.arrow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Like on every other screen, the logo opens the home screen (a new one on top).
        findViewById(R.id.logo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
            }
        });

        // Annonce service.
        findViewById(R.id.service_annoncesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), AnnonceServiceChoice.class));
            }
        });

        // Stand service.
        findViewById(R.id.service_magasinsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MagasinChoiceMenu.class));
            }
        });
    }
}
