/*
 * Activity that finds the device's location and lists the stores a web service returns as nearest
 * to it. onCreate wires the custom action bar, the drawer and its links and the ad banner, then
 * starts an AirLocation lookup. That lookup's success callback calls UpdateCloseMagasins, which
 * posts the coordinates and fills the ListView from the parsed reply. Tapping a row opens
 * MagasinPlusProchesDetails with that store's fields as Intent extras and records its code in the
 * static codeMagasin. The activity and permission results are forwarded to airLocation, which
 * started the requests behind them.
 */
package com.zenvera.grenier.auvidegrenier.view.magasin;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.adapters.MagasinProchesAdapter;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.MagasinProchesModel;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Also serves as the drawer's item listener, so onNavigationItemSelected below handles the menu
 * entries of the NavigationView.
 */
public class MagasinPlusProches extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Extra keys used when a tapped store is sent to the details screen; MagasinPlusProchesDetails
     * reads NAME, ADDRESS, EMAIL, PHONE and IMAGE_URL through these same constants.
     */
    public static final String EXTRA_NAME = "MAGASIN_NAME";
    public static final String EXTRA_ADDRESS = "MAGASIN_ADDRESS";
    public static final String EXTRA_EMAIL = "MAGASIN_EMAIL";
    public static final String EXTRA_PHONE = "MAGASIN_PHONE";
    public static final String EXTRA_IMAGE_URL = "MAGASIN_IMAGE_URL";
    private ImageView drawerBtn;
    private ImageView arrowBtn;
    private TextView searchTxtInfo;
    private ListView magasinProchesListView;
    /**
     * Replaced by a new adapter on each successful reply; the row click listener reads the tapped
     * store from whichever adapter is current.
     */
    private MagasinProchesAdapter adapter;
    /**
     * Set once in onCreate; the two result callbacks below forward to it, so it must exist before
     * they can run.
     */
    private AirLocation airLocation;
    public static final String EXTRA_CODE = "MAGASIN_CODE";
    /**
     * Static, so it outlives this activity: each row tap overwrites it with that store's code, and
     * it is never cleared.
     */
    public static String codeMagasin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magasin_plus_proches_drawer);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);
        magasinProchesListView=findViewById(R.id.magainsPlusProchesListView);
        drawerBtn=findViewById(R.id.drawer_btn);
        arrowBtn=findViewById(R.id.arrow_btn);

        // The drawer button toggles the START drawer through DrawerLogic.
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLogic();
            }
        });
        // Going through onBackPressed means an open drawer is closed first instead of leaving the
        // screen.
        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        // Logo
        ImageView logoBtn=findViewById(R.id.logo_btn);

        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),ServiceChoice.class));
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Conditions General du magasins
        TextView consitionGeneralSlideBar=navigationView.findViewById(R.id.magasin_condition_general);
        consitionGeneralSlideBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),MagasinConditions.class));
            }
        });
        // Privacy du magasins
        TextView privacyCondition=navigationView.findViewById(R.id.privacy_condition);
        privacyCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),Privacy.class));
            }
        });

        // Search Text
        searchTxtInfo=findViewById(R.id.searchTextInfo);

        // Google ad banner
        AdView adView= findViewById(R.id.adView);
        // A default request with no targeting options; loading starts straight away.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        // initialiser Android Networking
        AndroidNetworking.initialize(getApplicationContext());
        // cherche la position de l'utilisateur
        airLocation = new AirLocation(this, true, true, new AirLocation.Callbacks() {
            @Override
            public void onSuccess(@NotNull Location location) {
                UpdateCloseMagasins(location);
            }

            @Override
            public void onFailed(@NotNull AirLocation.LocationFailedEnum locationFailedEnum) {

            }
        });
    }

    /**
     * The result is also passed to airLocation, since it started the prompt that produced this
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        airLocation.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission answers go to airLocation as well, which asked for the location permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the START drawer if closed and closes it if open.
     */
    void DrawerLogic(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            drawer.openDrawer(Gravity.START);
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does the usual back action
     * leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each known item starts its screen; choosing magazin_proche starts another instance of this
     * activity, which runs a fresh location lookup. Unknown ids start nothing. The drawer is
     * closed in every case, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.choix_service)
            startActivity(new Intent(getApplicationContext(),ServiceChoice.class));
        else if(id==R.id.etapes)
            startActivity(new Intent(getApplicationContext(),MagasinChoiceMenu.class));
        else if(id==R.id.magazin_proche)
            startActivity(new Intent(getApplicationContext(),MagasinPlusProches.class));
        else if(id==R.id.magasin_photos)
            startActivity(new Intent(getApplicationContext(),MagasinPhotos.class));
        else if (id==R.id.magasin_contact)
            startActivity(new Intent(getApplicationContext(),MagasinContact.class));

        // Close Drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Shows the search text while waiting, then posts the coordinates as text body parameters,
     * e.g. a latitude of 48.85 is sent as "48.85". The reply is parsed as a JSON list of
     * MagasinProchesModel and handled on success or error below.
     */
    void UpdateCloseMagasins(Location location){
        searchTxtInfo.setVisibility(View.VISIBLE);
        AndroidNetworking.post(ZENVERAApplication.BASE_PROD_WS+"api/ZenveRaGreneir/GetPlusProcheMagasins")
                .setContentType("application/json")
                .addBodyParameter("Latitude", String.valueOf(location.getLatitude()))
                .addBodyParameter("Longitude", String.valueOf(location.getLongitude()))
                .setPriority(Priority.LOW)
                .build()
                .getAsObjectList(MagasinProchesModel.class, new ParsedRequestListener<List<MagasinProchesModel>>() {
                    @Override
                    public void onResponse(List<MagasinProchesModel> models) {
                        Log.e("models",models.toString());
                        // Each reply builds a new adapter, so the list shows only the latest
                        // result and never merges it with an earlier one.
                        adapter=new MagasinProchesAdapter((ArrayList<MagasinProchesModel>)models,getApplicationContext());
                        magasinProchesListView.setAdapter(adapter);
                        // The click listener is set after the adapter, so position maps to an
                        // entry of the list just received.
                        magasinProchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent=new Intent(getApplicationContext(),MagasinPlusProchesDetails.class);
                                MagasinProchesModel magasinModel=(MagasinProchesModel) adapter.getItem(position);
                                intent.putExtra(EXTRA_CODE,magasinModel.getCode_magasin());
                                // Recorded before the details screen starts, so codeMagasin
                                // already holds this store's code by the time it opens.
                                codeMagasin=magasinModel.getCode_magasin();
                                Log.e("ddddddd",""+magasinModel.getCode_magasin());
                                intent.putExtra(EXTRA_NAME,magasinModel.getLibelle_magasin());
                                intent.putExtra(EXTRA_ADDRESS,magasinModel.getAdresse_magasin());
                                intent.putExtra(EXTRA_EMAIL,magasinModel.getEmail_magasin());
                                intent.putExtra(EXTRA_PHONE,magasinModel.getTel_magasin());
                                intent.putExtra(EXTRA_IMAGE_URL,magasinModel.getImage_magasin());
                                startActivity(intent);
                            }
                        });
                        // INVISIBLE hides the search text but keeps its space in the layout.
                        searchTxtInfo.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the text stays visible and its message is replaced by the
                        // error, which is also shown as a long toast.
                        searchTxtInfo.setVisibility(View.VISIBLE);
                        searchTxtInfo.setText(anError.getMessage());
                        Toast.makeText(MagasinPlusProches.this,"Problem : "+ anError.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * No items are added; returning true still lets the options menu be shown, empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
