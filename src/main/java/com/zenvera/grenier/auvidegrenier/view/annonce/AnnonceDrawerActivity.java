package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

/**
 * Custom action bar and drawer of the annonce screens added with the missing screens
 * (authentification, conditions, contact): same buttons, menu and links as AnnoncePresentation.
 */
public abstract class AnnonceDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Sets the layout (a DrawerLayout holding nav_view), the custom action bar and the drawer.
     */
    protected void setUpScreen(int layout) {
        setContentView(layout);

        //Customize action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        findViewById(R.id.drawer_btn).setOnClickListener(this);
        findViewById(R.id.arrow_btn).setOnClickListener(this);
        findViewById(R.id.logo_btn).setOnClickListener(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.findViewById(R.id.annonce_condition_general).setOnClickListener(this);
        navigationView.findViewById(R.id.privacy_condition).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.drawer_btn)
            DrawerLogic();
        else if (id == R.id.arrow_btn)
            onBackPressed();
        else if (id == R.id.logo_btn)
            startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
        else if (id == R.id.annonce_condition_general)
            startActivity(new Intent(getApplicationContext(), AnnonceConditions.class));
        else if (id == R.id.privacy_condition)
            startActivity(new Intent(getApplicationContext(), Privacy.class));
    }

    void DrawerLogic() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when it is closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_accueil)
            startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
        else if (id == R.id.nav_consult_annonces)
            startActivity(new Intent(getApplicationContext(), ConsultezAnnonce.class));
        else if (id == R.id.nav_depose_annonce)
            startActivity(new Intent(getApplicationContext(), AnnonceAuthentification.class));
        else if (id == R.id.annonce_contact)
            startActivity(new Intent(getApplicationContext(), AnnonceContact.class));
        else if (id == R.id.nav_presentation_annonces)
            startActivity(new Intent(getApplicationContext(), AnnoncePresentation.class));

        //Close the drawer after click
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
