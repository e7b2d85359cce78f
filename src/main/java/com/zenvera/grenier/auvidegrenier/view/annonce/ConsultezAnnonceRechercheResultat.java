/*
 * Shows the ads that match the search criteria passed in the launching intent, loading them page
 * by page from a web service and letting the user filter the loaded rows with a text field.
 * onCreate sets up the custom action bar, the drawer and the filter field, then calls
 * RechercherAnnonces once. Each response appends its rows to res, rebuilds the list adapter and
 * installs a scroll listener that asks for the next page two seconds after the user reaches the
 * bottom. Typing switches to RechercherAnnoncesBySearchBar, which filters res locally without a
 * request. pageNumber, res, totalCounts, isDataLoading and isItSearching are shared by the
 * request, its callback and the scroll listener.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.adapters.ConsultAnnonceRechercheAdapter;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.CategoriesInputModel;
import com.zenvera.grenier.auvidegrenier.models.ConstulAnnonceResultModel;
import com.zenvera.grenier.auvidegrenier.models.ConsultAnnonceModel;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultezAnnonceRechercheResultat extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private ImageView drawerBtn, arrowBtn;


    ListView consultAnnonceListView;
    EditText searchAnnonceEdt;       // Component pour pouvoir faire la recherche


    /**
     * Endpoint built from the application's base URL. Every page request, including the first,
     * posts to it.
     */
    private static final String url_recherche_categories = ZENVERAApplication.BASE_PROD_WS
            + "api/ZenveRaGreneir/GetAnnoncesByCategories";


    ConsultAnnonceModel annonceCategoryResult;
    /**
     * Page index sent as PageNumber. It only advances while it is below the total page count from
     * the last response, and onError steps it back.
     */
    int pageNumber = 0;
    /**
     * True while a page request is pending. Each results screen starts with its own flag.
     */
    private boolean isDataLoading = false;
    /**
     * While true, scrolling to the bottom never loads another page, so paging does not mix with a
     * filtered list.
     */
    private boolean isItSearching = false ; // Pour savoir si l'on fait la recherche ou pas

    /**
     * Accumulates every row parsed from every page response. It is the source for both the full
     * list and the local text filter.
     */
    ArrayList<ConstulAnnonceResultModel> res = new ArrayList<>();

    ProgressBar progressBarLoading;
    private TextView totalSearchCount, aucuneRes;
    Intent rechercheIntent;
    /**
     * TotalCount from the last response. The scroll listener compares it with the adapter's row
     * count to stop paging once everything is loaded.
     */
    private int totalCounts =0 ;

    /**
     * Static, so one adapter reference is shared by all instances of this screen. It is replaced
     * on every response and every filter change.
     */
    private static ConsultAnnonceRechercheAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_consulter_recherche_drawer);

        // Replaces the default title with the custom action bar layout; elevation 0 removes its
        // shadow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);


        drawerBtn = findViewById(R.id.drawer_btn);
        arrowBtn = findViewById(R.id.arrow_btn);
        totalSearchCount = findViewById(R.id.totalCountSearch);
        progressBarLoading = findViewById(R.id.progressBarLoading);

        // Requests a banner ad for the screen's AdView with a default AdRequest.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        aucuneRes = findViewById(R.id.aucune_res);

        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On ouvre le drawer
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLogic();
            }
        });


        // Clique sur l'image pour retourner à la page d'accueuil
        ImageView logoBtn = findViewById(R.id.logo_btn);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accueilIntent = new Intent(getApplicationContext(), ServiceChoice.class);
                startActivity(accueilIntent);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TextView hView = navigationView.findViewById(R.id.annonce_condition_general);
        hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnnonceConditions.class));
            }
        });

        TextView pView = navigationView.findViewById(R.id.privacy_condition);
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Privacy.class));
            }
        });


        // Starts empty, so before the first response its total page count is whatever the model
        // defaults to. That value decides whether the first request increments pageNumber.
        annonceCategoryResult = new ConsultAnnonceModel();


        // On recherche les annonces par categories
        consultAnnonceListView = findViewById(R.id.consult_annonce_listView);

        // Champ de recherche dans les résultats
        searchAnnonceEdt = findViewById(R.id.annonce_search_edt);

        // Kept in a field because each page request reads its search criteria again from these
        // extras.
        rechercheIntent = getIntent();

        searchAnnonceEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A non-empty text filters the rows already loaded. Clearing the field instead
                // sends a new page request, whose response rebuilds the list from all of res.
                if(s.length()>0){
                    RechercherAnnoncesBySearchBar(s.toString());
                }else{
                    RechercherAnnonces(url_recherche_categories);
                }

                // The flag is only read by the delayed scroll runnable, so setting it after the
                // filter call does not change what this call shows.
                if(s.length() > 0) isItSearching = true;
                else isItSearching = false;
            }
        });

        // First page load; the list and the count text stay empty until its response arrives.
        RechercherAnnonces(url_recherche_categories);

    }

    /**
     * Toggles the start-side drawer: it closes it if open, otherwise opens it.
     */
    void DrawerLogic() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Filters only what is already in res; no request is made, and res itself is left unchanged.
     * The match is a case-insensitive substring on the title or the price. For example, "50" keeps
     * an ad priced "150" and one titled "Lot de 50 livres".
     */
    private void RechercherAnnoncesBySearchBar(String searchValue){
        ArrayList<ConstulAnnonceResultModel> filteredRes = new ArrayList<>();
        // On parcours les données qui ont été chargées au debut
        for(ConstulAnnonceResultModel ann : res){
            // On garde les annonces dont le libellé ou le prix contient le texte recherché
            if(ann.getLibelle_Annonce().toLowerCase().contains(searchValue.toLowerCase())
                    || ann.getPrix_Annonce().toLowerCase().contains(searchValue.toLowerCase()))
                filteredRes.add(ann);
        }
        // A fresh adapter over the filtered copy replaces the full list. Later page responses swap
        // it back to res.
        adapter = new ConsultAnnonceRechercheAdapter(filteredRes,getApplicationContext());
        consultAnnonceListView.setAdapter(adapter);
    }

    /**
     * Builds the search criteria from the intent extras and posts one page request. The callbacks
     * append the rows to res and refresh the list, or report the error and roll back the page
     * index.
     */
    private void RechercherAnnonces(String webServiceUrl) {

        CategoriesInputModel annonceInputModel = new CategoriesInputModel();
        //  On va vérifier si l'index de la page est inférieur à la valeur des pages totales
        if(pageNumber < annonceCategoryResult.getTotalPages()){
            consultAnnonceListView.setVerticalScrollbarPosition(res.size()-1);
            // Example: with TotalPages 3 from the last response and pageNumber 1, this call asks
            // for page 2. Once pageNumber reaches 3, it stops growing and the same page number is
            // sent again.
            pageNumber++;
        }

        // City, maximum price and minimum price fall back to 0 when the extra is absent or not
        // numeric. Integer.parseInt throws NumberFormatException for null as well.
        int villeId = 0;
        try{
            villeId = Integer.parseInt( rechercheIntent.getStringExtra("VilleId"));
        }catch(NumberFormatException e){

        }

        int prixMax = 0;
        try{
            prixMax = Integer.parseInt( rechercheIntent.getStringExtra("PrixMax"));
        }catch (NumberFormatException e){}

        int prixMin = 0;
        try{
            prixMin = Integer.parseInt(rechercheIntent.getStringExtra("PrixMin"));
        }catch (NumberFormatException e){

        }

        Log.e("villeId",villeId+" fffffffff");

        // Set All Input
        annonceInputModel.setIdVille(villeId);
        // Cat1, Cat2, Cat3 and Rayon have no fallback: the intent must carry them as numeric
        // strings. Otherwise parseInt throws here and no request is sent.
        annonceInputModel.setCategorie(Integer.parseInt( rechercheIntent.getStringExtra("Cat1")));
        annonceInputModel.setCategorie2(Integer.parseInt( rechercheIntent.getStringExtra("Cat2")));
        annonceInputModel.setCategorie3(Integer.parseInt( rechercheIntent.getStringExtra("Cat3")));
        annonceInputModel.setRayon(Integer.parseInt( rechercheIntent.getStringExtra("Rayon")));

        annonceInputModel.setKeyword(rechercheIntent.getStringExtra("Keyword"));
        annonceInputModel.setPrixMax(prixMax);
        annonceInputModel.setPrixMin(prixMin);

        Log.e("ANNONCES INPUT",annonceInputModel.toString());


        /* ---------------------------------------------------
         *            L'appel en post de ma page
         * ---------------------------------------------------
         */
        progressBarLoading.setVisibility(View.VISIBLE);
        // The model's fields and the paging values go out as body parameters, with a fixed page
        // size of 50 rows.
        AndroidNetworking.post(webServiceUrl)
                .addHeaders("Content-Type", "application/json")
                .addBodyParameter(annonceInputModel)
                .addBodyParameter("PageNumber",String.valueOf(pageNumber))
                .addBodyParameter("PageSize","50")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBarLoading.setVisibility(View.GONE); // Masquer le loading
                        // Any missing key or wrong type jumps to the catch. The rows added so far
                        // stay in res, and the flag reset at the end of this block is skipped.
                        try {
                            // The response is a JSON array whose first element carries the paging
                            // totals and a Results array of ads.
                            JSONObject jsnObj = response.getJSONObject(0);

                            totalCounts= jsnObj.getInt("TotalCount");

                            //  On remplit le Model de consultation des annonces
                            annonceCategoryResult.setTotalCount(totalCounts);
                            // TotalPages stored here is what the next call compares pageNumber
                            // against before incrementing it.
                            annonceCategoryResult.setTotalPages(jsnObj.getInt("TotalPages"));
                            annonceCategoryResult.setPrevPageLink(jsnObj.getInt("PrevPageLink"));
                            annonceCategoryResult.setNextPageLink(jsnObj.getInt("NextPageLink"));

                            // Uses the French locale for the number, e.g. TotalCount 120 gives
                            // "120 annonces trouvées!".
                            totalSearchCount.setText(String.format(Locale.FRENCH,"%d annonces trouv\u00e9es!",totalCounts));

                            // On récupère maintenant la liste des annonces Model.json
                            JSONArray resultsAnnonce = jsnObj.getJSONArray("Results");
                            for (int i = 0; i < resultsAnnonce.length(); i++) {
                                // On récupére les données de chaque Model.json
                                JSONObject obj = resultsAnnonce.getJSONObject(i);
                                ConstulAnnonceResultModel con = new ConstulAnnonceResultModel();

                                con.setCode_Annonce(obj.getString("code_annonce"));
                                con.setCode_Client(obj.getString("code_client"));
                                con.setEmail_Client(obj.getString("email_client"));
                                con.setCode_Category(obj.getString("code_categorie"));
                                con.setLibelle_Annonce(obj.getString("libelle_annonce"));
                                con.setDescription_Annonce(obj.getString("description_annonce"));
                                con.setLibelle_Ville(obj.getString("libelle_ville"));
                                con.setVilleAnnonce(obj.getString("ville_annonce"));
                                con.setPrix_Annonce(obj.getString("prix_annonce"));
                                con.setTel_Annonce(obj.getString("tel_annonce"));
                                con.setAfficher_Tel(obj.getString("afficher_tel"));
                                con.setCode_Cat02(obj.getString("code_categorie_2"));
                                con.setCode_Cat03(obj.getString("code_categorie_3"));
                                con.setCode_Cat04(obj.getString("code_categorie_4"));
                                con.setDate_Affichage(obj.getString("date_affichage"));

                                // Copies the Images JSON array into a plain String array of the
                                // same length, in the same order.
                                JSONArray images = obj.getJSONArray("Images");
                                String[] imagesX = new String[images.length()];

                                for (int j = 0; j < imagesX.length; j++) {
                                    imagesX[j] = images.getString(j);
                                }
                                con.setImages(imagesX);
                                res.add(con);
                            }
                            // With no rows in the list, the search field is hidden and the "no
                            // result" text is shown. An empty page past the last keeps them.
                            searchAnnonceEdt.setVisibility( res.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                            aucuneRes.setVisibility( (res.size() > 0) ? View.INVISIBLE : View.VISIBLE);

                            // Stores a snapshot array of all rows loaded so far in the result
                            // model; later pages replace it with a longer one.
                            ConstulAnnonceResultModel[] cc = new ConstulAnnonceResultModel[res.size()];
                            cc = res.toArray(cc);
                            annonceCategoryResult.setResults(cc);

                            // Rebuilt on every response over the shared res list, so the list
                            // shows every page loaded so far, not just this one.
                            adapter = new ConsultAnnonceRechercheAdapter(res,getApplicationContext());
                            consultAnnonceListView.setAdapter(adapter);
                            // A filter typed while the page was loading stays applied.
                            if(searchAnnonceEdt.getText().length() > 0) RechercherAnnoncesBySearchBar(searchAnnonceEdt.getText().toString());
                            // Set again on every response; each call replaces the previous
                            // listener.
                            consultAnnonceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {

                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // Chargement de la page suivante quand on arrive en bas de la liste
                                    if(totalItemCount > 0){
                                        // Example: TotalCount 120 with 50 rows loaded keeps paging
                                        // possible; at 120 rows the listener returns and no more
                                        // pages are requested.
                                        if(totalCounts == totalItemCount) return;
                                        // True when the last row is on screen, i.e. the user has
                                        // scrolled to the bottom.
                                        if( (firstVisibleItem+visibleItemCount) == totalItemCount){
                                            // Every scroll event at the bottom posts its own
                                            // runnable, so several can queue up. The checks inside
                                            // let only the first one that runs while no request is
                                            // pending start a load.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skips loading while a page is pending or while a
                                                    // filter is typed.
                                                    if(!isDataLoading && !isItSearching){
                                                        RechercherAnnonces(url_recherche_categories);

                                                        // Notifies the current adapter right away. The new
                                                        // rows only appear when the response sets a new
                                                        // adapter.
                                                        adapter.notifyDataSetChanged();

                                                        // This blocks further page loads until a response
                                                        // or an error clears the flag.
                                                        isDataLoading = true;
                                                    }
                                                }
                                            },2000);
                                        }
                                    }
                                }
                            });


                            // Reached only after a fully parsed response; it lets the next
                            // bottom-of-list scroll request another page.
                            isDataLoading = false;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressBarLoading.setVisibility(View.GONE); // Masquer le loading

                        Toast.makeText(getApplicationContext(), "Error :" + anError.getErrorBody(), Toast.LENGTH_SHORT).show();
                        // The failed page is asked again at the next scroll to the bottom.
                        if(pageNumber > 0) pageNumber--;
                        // Cleared on failure too, so a later scroll to the bottom can retry.
                        isDataLoading = false;

                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when it is closed does the screen finish and
        // reset the page index.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            pageNumber =0; // for pagination
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu shows no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_accueil) {
            // On ouvre la page d'accueil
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

        // The drawer closes after every selection. Returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
