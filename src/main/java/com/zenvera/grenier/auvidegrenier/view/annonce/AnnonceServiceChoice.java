/*
 * Runs the entry screen for ads, with two buttons that open either the ad list or the ad deposit
 * flow, plus a side drawer that leads to the same screens and to the info pages. onCreate binds
 * the views and wires the listeners, then starts two asynchronous GET requests. Their callbacks
 * write into the TextView fields bound earlier in onCreate, so those fields must be assigned
 * before the requests start. The category callback keeps adding to the categoriesList field, which
 * lives as long as the activity instance. The back arrow, the drawer button and the system back
 * key all act on the same DrawerLayout, looked up again by id on each call.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.AnnonceCategoriesModel;
import com.zenvera.grenier.auvidegrenier.utils.SelfSigningClientBuilder;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

import java.util.List;

public class AnnonceServiceChoice extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ImageView drawerBtn;
    private ImageView arrowBtn;
    private Button consultezAnnoncesBtn;
    private Button deposezAnnoncesBtn;
    private TextView consulter_annonce_number;
    private TextView deposer_annonce_info;
    private String annonceNumber;
    // Url.

    public static final String Url_Nombre_Annonces = ZENVERAApplication.BASE_PROD_WS+"api/ZenveRaGreneir/GetNbreAnnonces";
    /**
     * Both endpoints are built by appending a path to ZENVERAApplication.BASE_PROD_WS, so changing
     * that prefix moves both requests together.
     */
    public static final String Url_Categories_Annonces = ZENVERAApplication.BASE_PROD_WS+"api/ZenveRaGreneir/GetCategories";
    /**
     * Starts empty, and each category value is appended followed by a comma, so the values
     * "Meubles" and "Livres" give "Meubles,Livres,".
     */
    private String categoriesList = "";

    /**
     * Passed to ChooseChoiceOption to choose the next screen; None matches no target class in the
     * switch there.
     */
    public enum  AnnonceType
    {
        None,
        Consulter_Annonce,
        Deposer_Annonce;
    }

    /**
     * setContentView must run before any findViewById call, and the two web-service calls come
     * last because their callbacks use consulter_annonce_number and deposer_annonce_info.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_drawer);

        // Custom action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);
        // Drawer.
        drawerBtn = findViewById(R.id.drawer_btn);
        arrowBtn = findViewById(R.id.arrow_btn);

        // Logo.
        ImageView logoBtn = findViewById(R.id.logo_btn);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go to the service choice.
                Intent recommencer = new Intent(getApplicationContext(),ServiceChoice.class);
                startActivity(recommencer);
            }
        });

        // Drawer listener.
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLogic();
            }
        });

        // Go back.
        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Navigation view.
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer menu clicks are sent to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);
        // Navigation view : Header.
        TextView conditions_header = navigationView.findViewById(R.id.annonce_condition_general);
        conditions_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent conditions2 = new Intent(getApplicationContext(),AnnonceConditions.class);
                startActivity(conditions2);
            }
        });
        TextView privacy_header = navigationView.findViewById(R.id.privacy_condition);
        privacy_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent privacy = new Intent(getApplicationContext(),Privacy.class);
                startActivity(privacy);
            }
        });

        // Bouton consultez les annonces.
        consultezAnnoncesBtn = findViewById(R.id.consulter_annonceBtn);
        consulter_annonce_number = findViewById(R.id.consulter_annonce_number);
        deposer_annonce_info= findViewById(R.id.deposer_annonce_info);
        // Button labels set here replace whatever text the layout gives them.
        consultezAnnoncesBtn.setText("Consulter les annonces");
        consultezAnnoncesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseChoiceOption(AnnonceType.Consulter_Annonce);
            }
        });

        // Bouton depose vos annonces.
        deposezAnnoncesBtn = findViewById(R.id.deposez_annonceBtn);
        deposezAnnoncesBtn.setText("Déposez une annonce");
        deposezAnnoncesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseChoiceOption(AnnonceType.Deposer_Annonce);
            }
        });

        // Ws part.
        GetNombreAnnonces();
        GetCategoriesAnnonces();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Logic.
    ///////////////////////////////////////////////////////////////////////////

    void DrawerLogic()
    {
        // Toggles the start-side drawer: it closes the drawer if it is open and opens it if it is
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            drawer.openDrawer(Gravity.START);
    };

    ////////////////////////////////////////////////////////////////////////////
    // Overrided functions
    //////////////////////////////////////////////////////////////////////////
    // Drawer go back action.
    @Override
    public void onBackPressed()
    {
        // A first back press only closes an open drawer, and the activity is left only when the
        // drawer is already closed; the arrow button goes through this same path.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    };


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each drawer item starts its matching screen; any other id starts nothing but still
        // closes the drawer and reports the item as handled.
        if(id == R.id.nav_accueil)
        {
            Intent accueil = new Intent(getApplicationContext(),ServiceChoice.class);
            startActivity(accueil);
        }
        else if (id == R.id.nav_consult_annonces)
        {
            Intent consulter_annonces = new Intent(getApplicationContext(),ConsultezAnnonce.class);
            startActivity(consulter_annonces);
        }
        else if(id == R.id.nav_depose_annonce)
        {
            Intent depose_annonce = new Intent(getApplicationContext(),AnnonceAuthentification.class);
            startActivity(depose_annonce);
        }
        else if(id == R.id.annonce_contact)
        {
            Intent contact_annonce = new Intent(getApplicationContext(),AnnonceContact.class);
            startActivity(contact_annonce);
        }
        else if(id == R.id.nav_presentation_annonces)
            {
            Intent presentation_annonce = new Intent(getApplicationContext(),AnnoncePresentation.class);
            startActivity(presentation_annonce);
        }
        DrawerLayout  drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    ////////////////////////////////////////////////////////////////////////////
    // GUI functions.
    /////////////////////////////////////////////////////////////////////////

    void ChooseChoiceOption(AnnonceType annonceType)
    {
        // Declare an intent.
        Intent myintent = new Intent();
        // Consulter_Annonce opens ConsultezAnnonce and Deposer_Annonce opens
        // AnnonceAuthentification, the same targets as the matching drawer items.
        switch(annonceType)
        {
            case Consulter_Annonce :
                myintent.setClass(this,ConsultezAnnonce.class);
                break;

            case Deposer_Annonce :
                myintent.setClass(this,AnnonceAuthentification.class);
                break;

            case None:
                break;
            default :
                break;
        }
        startActivity(myintent);
    }

    ///////////////////////////////////////////////////////////
    // Web Services
    /////////////////////////////////////////////////////////////
    void GetNombreAnnonces()
    {
        // Get the number of annonces.
        AndroidNetworking.get(Url_Nombre_Annonces).addHeaders("Content-Type","application/json")
                .setPriority(Priority.HIGH).build().getAsString(new StringRequestListener(){
            // Every double quote in the body becomes a space, so a response of "42" displays as
            // "Parmis les  42  annonces en ligne...".
            @Override
            public void onResponse(String response) {
                String newString = response.replace('\"',' ');
                consulter_annonce_number.setText("Parmis les "+newString+" annonces en ligne...");
            }

            // Errors are ignored, so the count text keeps its layout value when the request fails.
            @Override
            public void onError(ANError anError) {
            }
        });
    }

    /**
     * Parses the response as a JSON list of AnnonceCategoriesModel; only this request uses the
     * OkHttp client from SelfSigningClientBuilder.createClient, and the count request uses the
     * library default.
     */
    void GetCategoriesAnnonces()
    {
        // Get the categories of annonces.
        AndroidNetworking.get(Url_Categories_Annonces).addHeaders("Content-Type","application/json")
                .setPriority(Priority.HIGH).setOkHttpClient(SelfSigningClientBuilder.createClient(this)).build().
                getAsObjectList(AnnonceCategoriesModel.class,new ParsedRequestListener<List<AnnonceCategoriesModel>>(){
            @Override
            public void onResponse(List<AnnonceCategoriesModel> response) {
                // Appends to the field rather than to a local string, so each response adds to
                // what earlier responses in this activity wrote.
                for(AnnonceCategoriesModel r: response) {
                    categoriesList += r.getValue() + ",";
                }
                // Update the field.
                deposer_annonce_info.setText(categoriesList);
            }

            // Failures are ignored, and deposer_annonce_info keeps its previous text.
            @Override
            public void onError(ANError anError) {
            }
        });
    }



}
