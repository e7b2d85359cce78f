/*
 * Presentation screen for listings whose only logic is navigation. It installs the shared custom
 * action bar and wires the drawer toggle, back arrow and logo, then routes drawer entries to other
 * screens. The drawer's terms and privacy links use click listeners on views inside the navigation
 * view, separate from the menu item callback. Back presses close an open drawer before leaving the
 * screen.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

public class AnnoncePresentation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_presentation_drawer);

        //Customize action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        final ImageView Drawer_btn =  findViewById(R.id.drawer_btn);
        final ImageView Arrow_btn =  findViewById(R.id.arrow_btn);

        //Drawer button
        Drawer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLogic();
            }
        });

        //Arrow button
        Arrow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView Logo_btn = findViewById(R.id.logo_btn);
        // The logo always starts the service-choice screen, whatever the drawer's state.
        Logo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnoncePresentation.this.startActivity(new Intent(AnnoncePresentation.this.getApplicationContext(), ServiceChoice.class));
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // These links sit inside the navigation view rather than in its menu, so they are found
        // through it and handled by their own click listeners.
        TextView condition_general = navigationView.findViewById(R.id.annonce_condition_general);
        condition_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnnoncePresentation.this.startActivity(new Intent(AnnoncePresentation.this.getApplicationContext(), AnnonceConditions.class));
            }
        });
        TextView privacy = navigationView.findViewById(R.id.privacy_condition);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnnoncePresentation.this.startActivity(new Intent(AnnoncePresentation.this.getApplicationContext(), Privacy.class));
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

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only a closed drawer lets the activity handle back
        // normally, and the action bar's arrow routes through here too.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defers to the default handling, since no options items are added by this screen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Four entries lead to other screens. Any other id, including one for this screen, starts
        // nothing and only closes the drawer.
        int id = item.getItemId();
        if(id == R.id.nav_accueil) {
            Intent navigationIntent = new Intent(getApplicationContext(), ServiceChoice.class);
            startActivity(navigationIntent);
        }
        else if(id == R.id.nav_consult_annonces) {
            Intent navigationIntent = new Intent(getApplicationContext(), ConsultezAnnonce.class);
            startActivity(navigationIntent);
        }
        else if(id == R.id.nav_depose_annonce) {
            Intent navigationIntent = new Intent(getApplicationContext(), AnnonceAuthentification.class);
            startActivity(navigationIntent);
        }
        else if(id == R.id.annonce_contact) {
            Intent navigationIntent = new Intent(getApplicationContext(), AnnonceContact.class);
            startActivity(navigationIntent);
        }

        //Close the drawer after click
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // True keeps the tapped entry shown as selected in the navigation view.
        return true;
    }
    //endregion

}
