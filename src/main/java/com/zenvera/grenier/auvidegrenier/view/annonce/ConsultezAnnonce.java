/*
 * Builds an ad search from a city picked from autocomplete suggestions, up to three cascading
 * category levels, a radius slider, a keyword and a price range, then passes them as string extras
 * to ConsultezAnnonceRechercheResultat. The level-1 category list arrives from a network call in
 * FillCategoriesSpinners. Each selection handler then fills and shows the next spinner from
 * categoriesMapping and registers that level's models in allCategoriesModels, so a chosen label
 * can be turned back into a key. The chosen keys live in selectedInCat1 to selectedInCat3, where 0
 * means no filter, and the search button reads them along with the other fields. A navigation
 * drawer, the logo and the back arrow lead to the other screens.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.AnnonceCategoriesModel;
import com.zenvera.grenier.auvidegrenier.models.VilleModel;
import com.zenvera.grenier.auvidegrenier.utils.JsonUtils;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the drawer's item listener in onCreate, so menu entries in the navigation view are
 * routed through onNavigationItemSelected.
 */
public class ConsultezAnnonce extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /////////////////////// Categories ////////////
    private Spinner[] catSpinners;
    /**
     * Index i of this array gives the view for catSpinners[i], so positions 0, 1 and 2 are
     * category levels 1, 2 and 3.
     */
    private int[] catIdentifiers = {R.id.consult_cat1, R.id.consult_cat2, R.id.consult_cat3};
    /**
     * Read by the handlers as display label to the models one level below it; a label absent here
     * has no sub-level to show.
     */
    private Map<String, List<AnnonceCategoriesModel>> categoriesMapping;
    /**
     * Display label to model, used to turn the label picked in a spinner into its numeric key.
     */
    private Map<String, AnnonceCategoriesModel> allCategoriesModels;

    /**
     * Key of the category chosen at each level, or 0 when "Toute catégories" is chosen or the
     * level has not been reached; each is sent as a string extra.
     */
    private int selectedInCat1 = 0;
    private int selectedInCat2 = 0;
    private int selectedInCat3 = 0;
    private SeekBar consultRadiusSpin;
    private EditText keyWord;

    private EditText prixMin;
    private EditText prixMax;

    /////////////////Search btn activation flaq///////////////
    private boolean searchBtnEnabled = true;

    private ImageView drawerBtn;
    private ImageView arrowBtn;
    private AutoCompleteTextView consult_ville_edt;
    private TextView rayonKm;
    /**
     * Null until a city is picked from the suggestions. It is then sent as-is in the "VilleId"
     * extra, while the field still shows that city.
     */
    private String villeId;

    private Button rechercherButton;
    /**
     * Last radius label written by the slider listener, such as "(25 Km)".
     */
    private String kmText = "";

    /**
     * Created and loaded by InitInterstitial; DisplayInterstitial dereferences it, so that method
     * must run first.
     */
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_consulter_drawer);

        // Replaces the default title with the custom_action_bar layout, which holds the drawer,
        // arrow and logo buttons looked up next.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        drawerBtn = findViewById(R.id.drawer_btn);
        arrowBtn = findViewById(R.id.arrow_btn);
        ImageView logo = findViewById(R.id.logo_btn);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
            }
        });

        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so an open drawer is closed before the activity is
                // left.
                onBackPressed();
            }
        });
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLogic();
            }
        });

        // Menu logic.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        TextView conditions = navigationView.findViewById(R.id.annonce_condition_general);
        conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnnonceConditions.class));
            }
        });

        TextView privacy = navigationView.findViewById(R.id.privacy_condition);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Privacy.class));
            }
        });

        ///////////////Categories///////////
        categoriesMapping = new HashMap<String, List<AnnonceCategoriesModel>>();
        allCategoriesModels = new HashMap<String, AnnonceCategoriesModel>();
        ///////////////Get spinners////////////////////
        catSpinners = new Spinner[3];
        // Needs catIdentifiers to hold at least as many ids as catSpinners has slots, here three.
        for (int i = 0; i < catSpinners.length; i++) {
            catSpinners[i] = findViewById(catIdentifiers[i]);
        }

        // The request is asynchronous, so the category spinners stay empty until the response
        // arrives.
        this.FillCategoriesSpinners();

        //////////////////Villes//////////////////////////////
        consult_ville_edt = findViewById(R.id.consult_ville_id);
        prixMin = findViewById(R.id.consulter_prix_min);
        prixMax = findViewById(R.id.consulter_prix_max);
        // Built once and reused by every search click, so each click overwrites the extras of the
        // previous one.
        final Intent intent =new Intent(getApplicationContext(), ConsultezAnnonceRechercheResultat.class);
        // The suggestions come from the shared VillesNames list. The click listener looks up the
        // field text against "cp libelle" strings, so these names must use that format for the
        // lookup to find a city.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, ZENVERAApplication.VillesNames);
        consult_ville_edt.setAdapter(adapter);
        consult_ville_edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View clicketView, int position, long id) {
                // Runs after the field is filled with the picked suggestion. The city is also
                // written into the shared RecapDataAnnonce, not only into villeId.
                VilleModel ville = getVilleByLibelle(consult_ville_edt.getText().toString());
                ZENVERAApplication.RecapDataAnnonce.setAnnonceLocation(ville.getLibelle_ville());
                ZENVERAApplication.RecapDataAnnonce.setAnnonceVille(Integer.valueOf(ville.getCode_ville()));
                villeId = ville.getCode_ville();
            }
        });

        keyWord = findViewById(R.id.consulter_annone_mot_cle);
        consultRadiusSpin = findViewById(R.id.consult_radius);
        rayonKm = findViewById(R.id.rayon_km);
        consultRadiusSpin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // A progress of 25 yields "(25 Km)" under the slider.
                kmText = "(" + i + " Km)";
                rayonKm.setText(kmText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rechercherButton = findViewById(R.id.recherche_btn);
        rechercherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchBtnEnabled){
                    Toast.makeText(getApplicationContext(), "Vous devez sélectionner au moins deux catégories", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("VilleId", ""+villeId);
                    // The picked city is sent only while the field still shows it.
                    VilleModel ville = getVilleByLibelle(consult_ville_edt.getText().toString());
                    // The field is looked up again so a stale pick is not sent. If a city with
                    // code "12" was picked and the field still shows it, "12" is sent. If the text
                    // was then edited so it no longer matches, or matches a different city, null
                    // is sent.
                    intent.putExtra("VilleId", ville != null && ville.getCode_ville().equals(villeId) ? villeId : null);
                    intent.putExtra("Cat1", String.valueOf(selectedInCat1));
                    intent.putExtra("Cat2", String.valueOf(selectedInCat2));
                    intent.putExtra("Cat3", String.valueOf(selectedInCat3));
                    // A progress of 0 and any positive progress both end up as a string extra, so
                    // the results screen always receives "Rayon", with "0" meaning no radius.
                    if(consultRadiusSpin.getProgress() > 0) {
                        intent.putExtra("Rayon", String.valueOf(consultRadiusSpin.getProgress()));
                    } else {
                        intent.putExtra("Rayon", String.valueOf(0));
                    }
                    intent.putExtra("Keyword", String.valueOf(keyWord.getText()));
                    // Both bounds are sent as raw text, so an empty field arrives as an empty
                    // string, not as a number.
                    intent.putExtra("PrixMin", prixMin.getText().toString());
                    intent.putExtra("PrixMax", prixMax.getText().toString());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Starts loading an interstitial ad, which is shown as soon as it loads. Closing it opens the
     * results screen with only the city and category extras, and here VilleId carries the field
     * text rather than a city code.
     */
    void InitInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(ConsultezAnnonce.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                DisplayInterstitial();
            }

            @Override
            public void onAdClosed() {
                // Open the search results once the ad is dismissed
                Intent intent =new Intent(getApplicationContext(), ConsultezAnnonceRechercheResultat.class);
                intent.putExtra("VilleId", consult_ville_edt.getText().toString());
                intent.putExtra("Cat1", String.valueOf(selectedInCat1));
                intent.putExtra("Cat2", String.valueOf(selectedInCat2));
                intent.putExtra("Cat3", String.valueOf(selectedInCat3));
                startActivity(intent);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Does nothing if the ad has not finished loading.
     */
    public void DisplayInterstitial(){
        if (interstitial.isLoaded()){
            interstitial.show();
        }
    }

     /**
      * Toggles the start-edge drawer, opening it when closed and closing it when open.
      */
     void DrawerLogic(){

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
     }

    /**
     * Fetches the category tree and wires the level-1 spinner. Lower levels are wired inside each
     * selection handler, so a level's listener and adapter are replaced every time the level above
     * changes.
     */
    void FillCategoriesSpinners(){
        AndroidNetworking.get(ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/GetCategoriesRecursive")
                .addHeaders("Content-Type", "application/json")
                .setPriority(Priority.IMMEDIATE)
                .build().getAsObjectList(AnnonceCategoriesModel.class, new ParsedRequestListener<List<AnnonceCategoriesModel>>() {
            @Override
            public void onResponse(List<AnnonceCategoriesModel>   response) {
                ArrayList<String> categoryNames = new ArrayList<String>();
                // Index 0 is the "all" entry; every level's handler treats position 0 as no
                // filter.
                categoryNames.add("Toute catégories");
                categoryNames.addAll(JsonUtils.PopulateCategorieSpinner(response, categoriesMapping));
                // Registers each top-level model under its display value so the selection listener
                // can turn a spinner label back into a key. Each level's list is registered when it
                // is shown, and the last model registered for a value is kept, so a name shared by
                // categories of other branches resolves to the one on screen.
                for(AnnonceCategoriesModel acm : response) {
                    // Only the top-level models are registered here; lower levels are added when
                    // their parent is selected.
                    allCategoriesModels.put(acm.getValue(), acm);
                }
                catSpinners[0].setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, categoryNames));
                catSpinners[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing "all" at level 1 clears all three keys and hides both lower
                        // spinners, so nothing from an earlier branch is sent.
                        if(position == 0) {
                            selectedInCat1 = selectedInCat2 = selectedInCat3 = 0;
                            catSpinners[1].setVisibility(View.GONE);
                            catSpinners[2].setVisibility(View.GONE);
                            rechercherButton.setAlpha(1);
                        } else {
                            catSpinners[1].setVisibility(View.VISIBLE);
                            // Clears the level-2 and level-3 keys and hides level 3 whenever
                            // level 1 changes, so keys from the old branch are not sent.
                            selectedInCat2 = selectedInCat3 = 0;
                            catSpinners[2].setVisibility(View.GONE);
                            // Dims the button while a level-1 category is chosen; a level-2 choice
                            // restores full opacity. Clicks are still gated only by
                            // searchBtnEnabled.
                            rechercherButton.setAlpha(0.5f);
                            String cat1 = catSpinners[0].getItemAtPosition(position).toString();
                            // Models one level below the chosen label, which are registered next
                            // so their labels can be resolved when picked in level 2.
                            List<AnnonceCategoriesModel> alcm = categoriesMapping.get(cat1);
                            for(AnnonceCategoriesModel acm : alcm) {
                                allCategoriesModels.put(acm.getValue(), acm);
                            }
                            // The level-1 model was registered at load time, so its key is found
                            // by label here.
                            selectedInCat1 = allCategoriesModels.get(cat1).getKey();
                            if(categoriesMapping.containsKey(cat1))
                            {
                                List<String> categoryNames = new ArrayList<String>();
                                categoryNames.add("Toute catégories");
                                categoryNames.addAll(JsonUtils.PopulateCategorieSpinner(alcm,categoriesMapping));
                                boolean oneOrMoreSubCat = false;
                                // The list always holds the "all" entry, so a size above 1 means
                                // at least one real sub-category. For example, two children give a
                                // size of 3 and level 2 is shown.
                                if(categoryNames.size() > 1) {
                                    oneOrMoreSubCat = true;
                                }
                                if(oneOrMoreSubCat) {
                                    // Installs a fresh adapter and listener for this branch,
                                    // replacing those of any earlier level-1 choice.
                                    catSpinners[1].setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, categoryNames));
                                    catSpinners[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            if(position == 0) {
                                                selectedInCat2 = selectedInCat3 = 0;
                                                catSpinners[2].setVisibility(View.GONE);
                                                rechercherButton.setAlpha(1);
                                            } else {
                                                catSpinners[2].setVisibility(View.VISIBLE);
                                                rechercherButton.setEnabled(true);
                                                rechercherButton.setAlpha(1);
                                                String cat2 = catSpinners[1].getItemAtPosition(position).toString();
                                                List<AnnonceCategoriesModel> alcm2 = categoriesMapping.get(cat2);
                                                for(AnnonceCategoriesModel acm : alcm2) {
                                                    allCategoriesModels.put(acm.getValue(), acm);
                                                }
                                                // The level-2 models were registered when their
                                                // level-1 parent was chosen, so this label resolves
                                                // to a key.
                                                selectedInCat2 = allCategoriesModels.get(cat2).getKey();
                                                if(categoriesMapping.containsKey(cat2)) {
                                                    catSpinners[2].setVisibility(View.VISIBLE);
                                                    // As at levels 1 and 2, index 0 is the "Toute
                                                    // catégories" entry, so a size above 1 means at least
                                                    // one real sub-category before level 3 is shown.
                                                    List<String> subCategoryNames = new ArrayList<String>();
                                                    subCategoryNames.add("Toute catégories");
                                                    subCategoryNames.addAll(JsonUtils.PopulateCategorieSpinner(alcm2, categoriesMapping));
                                                    for (AnnonceCategoriesModel acm : alcm2) {
                                                        allCategoriesModels.put(acm.getValue(), acm);
                                                    }
                                                    boolean oneOrMoreSubCat = false;

                                                    // A new level-2 choice clears any level-3 key from
                                                    // the previous branch before the level-3 list is
                                                    // rebuilt.
                                                    selectedInCat3 = 0;

                                                    if(subCategoryNames.size() > 1) {
                                                        oneOrMoreSubCat = true;
                                                    }
                                                    if(oneOrMoreSubCat) {
                                                        catSpinners[2].setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, subCategoryNames));
                                                        catSpinners[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                            @Override
                                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                // Position 0 is "all": no filter at this level.
                                                                if(position == 0) {
                                                                    selectedInCat3 = 0;
                                                                    return;
                                                                }
                                                                String cat3 = catSpinners[2].getItemAtPosition(position).toString();
                                                                // Registers the models below the chosen level-3
                                                                // category; no fourth spinner uses them.
                                                                List<AnnonceCategoriesModel> alcm2 = categoriesMapping.get(cat3);
                                                                for(AnnonceCategoriesModel acm : alcm2) {
                                                                    allCategoriesModels.put(acm.getValue(), acm);
                                                                }
                                                                selectedInCat3 = allCategoriesModels.get(cat3).getKey();
                                                            }

                                                            @Override
                                                            public void onNothingSelected(AdapterView<?> parent) {
                                                            }
                                                        });
                                                    }
                                                    // Hides level 3 when the chosen level-2 category has
                                                    // no sub-categories.
                                                    catSpinners[2].setVisibility(oneOrMoreSubCat ? View.VISIBLE: View.GONE);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                                // Hides level 2 when the chosen level-1 category has no
                                // sub-categories, leaving the search on the level-1 key alone.
                                catSpinners[1].setVisibility(oneOrMoreSubCat ? View.VISIBLE: View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onError(ANError anError) {
                // On failure only a toast is shown, and the category spinners stay empty with
                // every key left at 0.
                Toast.makeText(ConsultezAnnonce.this, anError.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no options items.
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
        // Each known entry starts its screen; choosing the consult entry starts a new instance of
        // this same screen.
        if (id == R.id.nav_accueil) {
            startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
        } else if (id == R.id.nav_consult_annonces) {
            startActivity(new Intent(getApplicationContext(), ConsultezAnnonce.class));
        } else if (id == R.id.nav_depose_annonce) {
            startActivity(new Intent(getApplicationContext(), AnnonceAuthentification.class));
        } else if (id == R.id.annonce_contact) {
            startActivity(new Intent(getApplicationContext(), AnnonceContact.class));
        } else if (id == R.id.nav_presentation_annonces) {
            startActivity(new Intent(getApplicationContext(), AnnoncePresentation.class));
        }
        // The drawer is closed after any item, including ids not matched above, and true marks the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Scans ZENVERAApplication.Villes in order and returns the first city whose postal code and
     * name, joined by one space, equal the given text exactly. For example, "13001 Marseille"
     * matches a city with cp "13001" and libelle "Marseille". Returns null when no city matches,
     * including for a partly typed name.
     */
    public VilleModel getVilleByLibelle(String ville) {
        VilleModel vm = null;
        for (int i = 0; i < ZENVERAApplication.Villes.size(); i++) {
            if (ville.equals(ZENVERAApplication.Villes.get(i).getCp() + " " + ZENVERAApplication.Villes.get(i).getLibelle_ville())) {
                vm = ZENVERAApplication.Villes.get(i);
                break;
            }
        }
        return vm;
    }

}
