/*
 * Entry screen of the store section: a full-screen activity with a custom action bar, a start-side
 * navigation drawer and a pager of slides tied to a spring dots indicator. The drawer button
 * toggles the drawer and the arrow goes back. The logo, the drawer links and the first description
 * open other screens through explicit intents. Back first closes an open drawer before leaving,
 * and choosing a navigation item starts its screen and then closes the drawer.
 */
package com.zenvera.grenier.auvidegrenier.view.magasin;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.adapters.DotIndicatorPagerAdapter;
import com.zenvera.grenier.auvidegrenier.utils.ZoomOutPageTransformer;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.google.android.gms.ads.InterstitialAd;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

public class MagasinChoiceMenu extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private ImageView drawerBtn;
    private ImageView arrowBtn;

    private InterstitialAd interstitial;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.magasin_choice_drawer);

        // The action bar shows only the custom layout, whose drawer, arrow and logo buttons are
        // looked up below; elevation 0 removes its shadow.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);


        drawerBtn = findViewById(R.id.drawer_btn);
        arrowBtn = findViewById(R.id.arrow_btn);
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLogic();
            }
        });

        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow reuses onBackPressed, so it too closes an open drawer before leaving
                // the screen.
                onBackPressed();
            }
        });

        ImageView logoBtn = findViewById(R.id.logo_btn);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // These two links are found inside the navigation view, so they belong to the drawer's
        // layout rather than the main content.
        TextView condition_general = navigationView.findViewById(R.id.magasin_condition_general);
        condition_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MagasinConditions.class));
            }
        });

        TextView privacy_condition = navigationView.findViewById(R.id.privacy_condition);

        privacy_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Privacy.class));
            }
        });


        TextView descrip_1 = findViewById(R.id.desc_1);

        descrip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),MagasinPlusProches.class);
                startActivity(i);
            }
        });

        // The pager gets its pages from DotIndicatorPagerAdapter and a zoom-out transition drawn
        // in reverse order, since the first argument is true; the indicator follows the pager's
        // position.
        final SpringDotsIndicator dotsIndicator = findViewById(R.id.dots_indicator);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new DotIndicatorPagerAdapter());
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        dotsIndicator.setViewPager(viewPager);
    }

    /**
     * Shows the interstitial only once its ad has loaded; otherwise the call does nothing.
     */
    public void DisplayInterstitial(){
        if(interstitial.isLoaded()){
           interstitial.show();
        }
    }

    /**
     * Toggles the drawer on the start edge: an open drawer is closed and a closed one is opened.
     */
    void DrawerLogic(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true without inflating any menu, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each match starts a new activity; "etapes" starts another MagasinChoiceMenu on top of
        // this one, and unmatched ids only close the drawer.
        if (id == R.id.choix_service) {
            startActivity(new Intent(getApplicationContext(), ServiceChoice.class));

        } else if (id == R.id.etapes) {
            startActivity(new Intent(getApplicationContext(), MagasinChoiceMenu.class));

        } else if (id == R.id.magazin_proche) {
            startActivity(new Intent(getApplicationContext(), MagasinPlusProches.class));
        } else if (id == R.id.magasin_photos) {
            startActivity(new Intent(getApplicationContext(), MagasinPhotos.class));
        }else if (id == R.id.magasin_contact) {
            startActivity(new Intent(getApplicationContext(), MagasinContact.class));
        }

        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}
