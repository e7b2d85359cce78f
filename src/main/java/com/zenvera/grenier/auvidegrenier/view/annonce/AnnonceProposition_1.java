/*
 * First step of a yes/no option question for a listing. The user's answer is written to the
 * application-wide recap object, and the screen then always moves on to the second proposition.
 * The option flag and running cost live in ZENVERAApplication.RecapDataAnnonce, so they persist
 * across steps and across visits to this screen. The action bar keeps its logo and back arrow, but
 * the drawer button is disabled and hidden on this step.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

public class AnnonceProposition_1 extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_proposition_1);

        //Customize action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        ImageView Logo_btn = findViewById(R.id.logo_btn);
        // The logo starts the service-choice screen without changing the recap, so an answer
        // already recorded stays in the shared cost.
        Logo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnonceProposition_1.this.startActivity(new Intent(AnnonceProposition_1.this.getApplicationContext(), ServiceChoice.class));
            }
        });

        final ImageView Drawer_btn =  findViewById(R.id.drawer_btn);
        final ImageView Arrow_btn =  findViewById(R.id.arrow_btn);

        //Drawer button
        Drawer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLogic();
            }
        });
        //Disable for first step
        Drawer_btn.setEnabled(false);

        //Arrow button
        Arrow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity does not override onBackPressed, so the arrow performs the default
                // back navigation.
                onBackPressed();
            }
        });

        //Disable for first step, and hide
        Drawer_btn.setVisibility(View.INVISIBLE);

        // Both answers go through CheckOption; only the flag passed to it differs.
        Button Btn_OUI = findViewById(R.id.btn_oui_proposition);
        Button Btn_NON = findViewById(R.id.btn_non_proposition);

        Btn_OUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckOption(true);
            }
        });
        Btn_NON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckOption(false);
            }
        });
    }

    //region APP_BAR
    void DrawerLogic(){
        // Toggles the drawer, opening it when closed and closing it when open. Both tests ask the
        // same question, so exactly one branch runs.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START) == true)
            drawer.closeDrawer(Gravity.START);
        else if (drawer.isDrawerOpen(Gravity.START) == false)
            drawer.openDrawer(Gravity.START);
    }

    /**
     * Records the answer. On yes it adds 5.0 to the shared running cost, e.g. 10.0 becomes 15.0;
     * on no the cost is unchanged. A yes given before, on coming back here, is taken back first.
     */
    void CheckOption(boolean checked)
    {
        // Undoing an earlier yes keeps the option from being counted twice. With a stored yes and
        // a cost of 15.0, the cost drops to 10.0 here, and a new yes brings it back to 15.0 rather
        // than 20.0.
        if (ZENVERAApplication.RecapDataAnnonce.isOption1()) {
            ZENVERAApplication.RecapDataAnnonce.setAnnonceCout(
                    ZENVERAApplication.RecapDataAnnonce.getAnnonceCout() - 5.0
            );
        }
        // The flag is set before the addition, so once this method ends it always matches whether
        // the 5.0 is included in the cost.
        ZENVERAApplication.RecapDataAnnonce.setOption1(checked);

        if(checked)
        {
            ZENVERAApplication.RecapDataAnnonce.setAnnonceCout(
                    ZENVERAApplication.RecapDataAnnonce.getAnnonceCout() + 5.0
            );
        }

        // Both answers lead to the second proposition. Nothing is put in the intent, so the answer
        // travels only through the shared recap object.
        Intent navigationIntent = new Intent(getApplicationContext(), AnnonceProposition_2.class);
        startActivity(navigationIntent);
    }

}
