/*
 * Builds the annonce form from AndroidNetworking calls: the category tree when the screen opens,
 * the extra fields of a chosen category path, and the brand list when a field asks for brands.
 * Each category listener removes the fields added for the previous path, stores the chosen
 * category's key and then either fills the next level or, at a leaf, posts the path to fetch its
 * fields. Display names are turned into keys through allCategoriesModels, which each level's list
 * is added to as it is shown. The text fields, price and keys are read only when the next button
 * is pressed. Within this screen, a city reaches the shared recap only when a suggestion is
 * tapped.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenvera.grenier.auvidegrenier.models.CategoriesChampsModel;
import com.zenvera.grenier.auvidegrenier.models.CategoriesInputModel;
import com.zenvera.grenier.auvidegrenier.models.VilleModel;
import com.zenvera.grenier.auvidegrenier.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for filling in an annonce. It collects the title, description, date, price, phone, city
 * and up to three category levels. On "next" it writes them into
 * ZENVERAApplication.RecapDataAnnonce and CurrentModelToSend, then opens AnnonceProposition_1. The
 * category spinners cascade: picking a level loads the next one, and once the path ends, one extra
 * spinner is added per category field.
 */
public class AnnonceDeposerCategories extends AppCompatActivity {

    private EditText descriptionEdt;
    private TextView titreAnnonceTxtView, dateAnnonceTxtView;
    private AutoCompleteTextView villeAutoCompleteText;
    private EditText telEdt;
    private Spinner cat1_spinner, cat2_spinner, cat3_spinner;
    /**
     * Keys (getKey) of the categories chosen at each level, with 0 for a level the current path
     * does not reach. They are what the next button copies into CurrentModelToSend and what
     * GetListOfCategoriesChamps posts.
     */
    private int selectedInCat1 = 0, selectedInCat2 = 0, selectedInCat3 = 0;
    /**
     * Passed to JsonUtils.PopulateCategorieSpinner with each level's list, then queried by a
     * selected display name to get that category's own list for the next level.
     */
    private Map<String, List<AnnonceCategoriesModel>> categoriesMap = new HashMap<>();
    /**
     * Display value to model, filled by AddModelsToMap and read to turn a spinner's selected text
     * into its key.
     */
    private Map<String, AnnonceCategoriesModel> allCategoriesModels;
    /**
     * Spinners added to spinnerLayout for the current category path, keyed by field label. Every
     * cascade selection removes them all and clears the map, and GetListOfCategoriesChamps skips a
     * label already present.
     */
    private Map<String, Spinner> dynamicSpinners = new HashMap<>();
    private LinearLayout spinnerLayout;
    /**
     * Point at the spinners most recently built for a field whose value is "marque" or "modele";
     * PopulateMarques and PopulateModels act on whatever these fields hold when they run.
     */
    private Spinner marqueSpinner, modeleSpinner;
    /**
     * Brand name to the array from its getListCategorie, filled by PopulateMarques and read by
     * PopulateModels.
     */
    private Map<String, AnnonceCategoriesModel[]> marquesModelsMap = new HashMap<>();

    /**
     * android.icu.text.SimpleDateFormat, used below for the date, exists only from API 24 (N),
     * which this annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_deposer_categories);
        // The title bar shows only the custom_action_bar view, with no shadow from elevation 0.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);
        ImageView hamburger = findViewById(R.id.drawer_btn);
        ImageView arrowBtn = findViewById(R.id.arrow_btn);
        hamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLogic();
            }
        });
        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow behaves like the system back key and leaves this screen.
                onBackPressed();
            }
        });
        // With the hamburger hidden, DrawerLogic is not reached from this screen unless the view
        // is shown again.
        hamburger.setVisibility(View.INVISIBLE);
        Button btn_next = findViewById(R.id.next_cat_btn);
        descriptionEdt = findViewById(R.id.annonce_deposez_description);
        titreAnnonceTxtView = findViewById(R.id.annonce_deposez_titre);
        dateAnnonceTxtView = findViewById(R.id.annonce_deposez_date);
        villeAutoCompleteText = findViewById(R.id.annonce_deposez_ville);
        telEdt = findViewById(R.id.annonce_tel);
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // Pattern gives a two-digit day, the short month name in the device locale and a
        // four-digit year, separated by dashes; this text is what the next button stores as the
        // annonce date.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = sdf.format(currentTime);
        dateAnnonceTxtView.setText(formattedDate);
        final EditText priceEdt = findViewById(R.id.price_annonce_edt);
        // Puts the cursor after any text already in the price field.
        priceEdt.setSelection(priceEdt.getText().length());
        spinnerLayout = findViewById(R.id.spinners_layout);
        cat1_spinner = findViewById(R.id.cat_1_spinner);
        cat2_spinner = findViewById(R.id.cat_2_spinner);
        cat3_spinner = findViewById(R.id.cat_3_spinner);


        // Created before the request whose response writes the top-level models into it.
        allCategoriesModels = new HashMap<>();
        FillCategoriesSpinners();
        // Suggestions come from ZENVERAApplication.VillesNames; typing a city without tapping a
        // suggestion leaves the recap's location and city code untouched.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, ZENVERAApplication.VillesNames);
        villeAutoCompleteText.setAdapter(adapter);
        villeAutoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts in the filtered suggestions: the tapped name gives the index in
                // VillesNames, which shares the order of Villes. getCode_ville must be numeric
                // text, or Integer.valueOf throws.
                VilleModel villeModel = ZENVERAApplication.Villes.get(ZENVERAApplication.VillesNames.indexOf(parent.getItemAtPosition(position)));
                ZENVERAApplication.RecapDataAnnonce.setAnnonceLocation(villeModel.getLibelle_ville());
                ZENVERAApplication.RecapDataAnnonce.setAnnonceVille(Integer.valueOf(villeModel.getCode_ville()));
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is stripped so that typed groups like "1 500" become 1500. An empty
                // field is sent as 0. Anything else that is not digits, or a value above
                // 2147483647, is refused on the field and the screen stays.
                String sovPrice = priceEdt.getText().toString();
                sovPrice = sovPrice.replaceAll("\\s+", "");
                if (sovPrice.isEmpty()) {
                    sovPrice = "0";
                }
                int price;
                try {
                    price = Integer.valueOf(sovPrice);
                } catch (NumberFormatException e) {
                    priceEdt.setError(getString(R.string.prix_invalide));
                    return;
                }
                // Title, description, date and phone are stored as displayed, with no check, so
                // empty text passes.
                ZENVERAApplication.RecapDataAnnonce.setAnnonceTitle(titreAnnonceTxtView.getText().toString());
                ZENVERAApplication.RecapDataAnnonce.setAnnonceDescription(descriptionEdt.getText().toString());
                ZENVERAApplication.RecapDataAnnonce.setAnnonceDate(dateAnnonceTxtView.getText().toString());
                ZENVERAApplication.RecapDataAnnonce.setAnnoncePrice(price);
                ZENVERAApplication.RecapDataAnnonce.setAnnonceTel(telEdt.getText().toString());

                // Levels the cascade did not reach are 0, so a leaf chosen in cat1 with key 7 is
                // stored as 7, 0, 0.
                ZENVERAApplication.CurrentModelToSend.setCategorie(selectedInCat1);
                ZENVERAApplication.CurrentModelToSend.setCategorie2(selectedInCat2);
                ZENVERAApplication.CurrentModelToSend.setCategorie3(selectedInCat3);

                Intent toPropositionIntent = new Intent(getApplicationContext(), AnnonceProposition_1.class);
                startActivity(toPropositionIntent);
            }
        });
        // Each click empties the price; if left empty, the next button sends 0.
        priceEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdt.setText(null);
            }
        });
    }

    /**
     * Opens the drawer on the start edge when closed and closes it when open.
     */
    void DrawerLogic() {
        // drawer_layout must be in this screen's layout, or findViewById returns null and the
        // isDrawerOpen call throws.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    void FillCategoriesSpinners() {
        // Fetches the whole category tree once; the response sets up cat1_spinner and installs the
        // cascade of selection listeners that drive the rest of the screen.
        AndroidNetworking
                .get(ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/GetCategoriesRecursive")
                .addHeaders("Content-Type", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsObjectList(AnnonceCategoriesModel.class, new ParsedRequestListener<List<AnnonceCategoriesModel>>() {
                    @Override
                    public void onResponse(List<AnnonceCategoriesModel> response) {
                        // Names for cat1_spinner; the same helper is later run on each chosen
                        // category's list to get the names of the next level.
                        ArrayList<String> top_cat_values =
                                JsonUtils.PopulateCategorieSpinner(response, categoriesMap);
                        // Top-level models are registered here so the cat1 listener can find the
                        // key of any name it shows.
                        AddModelsToMap(allCategoriesModels, response);

                        // A null or empty top list hides all three spinners and leaves every key
                        // at 0, so the next button sends 0, 0, 0.
                        if (top_cat_values != null && top_cat_values.size() > 0) {
                            //categories received -> fill spinner
                            ArrayAdapter ad = new ArrayAdapter(getApplicationContext(),
                                    R.layout.spinner_item, top_cat_values);
                            cat1_spinner.setAdapter(ad);


                            cat1_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    //On cat1_spinner selected item

                                    for(Spinner sp : dynamicSpinners.values()) {
                                        spinnerLayout.removeView(sp);
                                    }
                                    dynamicSpinners.clear();
                                    String selectedCat1 =
                                            cat1_spinner.getItemAtPosition(position).toString();
                                    // Null when categoriesMap has no entry for the name, and
                                    // AddModelsToMap then throws, so every shown name needs an
                                    // entry, even an empty list.
                                    List<AnnonceCategoriesModel> catPrendreEnCompte =
                                            categoriesMap.get(selectedCat1);
                                    ArrayList<String> cat2List = JsonUtils.
                                            PopulateCategorieSpinner(catPrendreEnCompte, categoriesMap);
                                    AddModelsToMap(allCategoriesModels, catPrendreEnCompte);
                                    // Holds for any name in cat1_spinner, since the top-level list
                                    // was registered when the response arrived.
                                    selectedInCat1 = allCategoriesModels.get(selectedCat1).getKey();
                                    // A category with children shows cat2; without children it is
                                    // a leaf, and the else branch below zeroes the deeper keys and
                                    // fetches its fields.
                                    if (cat2List != null && cat2List.size() > 0) {
                                        //sub-categories found -> show cat 2 spinner
                                        cat2_spinner.setVisibility(View.VISIBLE);
                                        // Cat3 stays hidden until a cat2 selection shows whether
                                        // the chosen category has a third level.
                                        cat3_spinner.setVisibility(View.INVISIBLE);
                                        if (categoriesMap.containsKey(selectedCat1)) {
                                            ArrayAdapter ad = new ArrayAdapter(getApplicationContext(),
                                                    R.layout.spinner_item, cat2List);
                                            cat2_spinner.setAdapter(ad);
                                            cat2_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    //On cat 2 spinner selected
                                                    for(Spinner sp : dynamicSpinners.values()) {
                                                        spinnerLayout.removeView(sp);
                                                    }
                                                    dynamicSpinners.clear();
                                                    String selectedCat2 =
                                                            cat2_spinner.getItemAtPosition(position).toString();
                                                    List<AnnonceCategoriesModel> catPrendreEnCompte =
                                                            categoriesMap.get(selectedCat2);
                                                    // Registering the cat2 list before the lookup below
                                                    // is what lets selectedCat2 resolve to its key.
                                                    AddModelsToMap(allCategoriesModels, catPrendreEnCompte);
                                                    selectedInCat2 = allCategoriesModels.get(selectedCat2).getKey();
                                                    ArrayList<String> cat3List = JsonUtils.
                                                            PopulateCategorieSpinner(catPrendreEnCompte, categoriesMap);
                                                    // Children of the cat2 choice mean a third level;
                                                    // otherwise the cat2 choice is the leaf.
                                                    if (cat3List != null && cat3List.size() > 0) {
                                                        //sub-categories found -> show cat 3 spinner
                                                        cat3_spinner.setVisibility(View.VISIBLE);
                                                        if (categoriesMap.containsKey(selectedCat2)) {
                                                            ArrayAdapter ad = new ArrayAdapter(getApplicationContext(),
                                                                    R.layout.spinner_item, cat3List);
                                                            cat3_spinner.setAdapter(ad);
                                                            cat3_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                @Override
                                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                    //On cat 3 spinner selected
                                                                    for(Spinner sp : dynamicSpinners.values()) {
                                                                        spinnerLayout.removeView(sp);
                                                                    }
                                                                    dynamicSpinners.clear();
                                                                    String selectedCat3 =
                                                                            cat3_spinner.getItemAtPosition(position).toString();
                                                                    List<AnnonceCategoriesModel> catPrendreEnCompte =
                                                                            categoriesMap.get(selectedCat3);
                                                                    AddModelsToMap(allCategoriesModels, catPrendreEnCompte);
                                                                    selectedInCat3 = allCategoriesModels.get(selectedCat3).getKey();
                                                                    // Three levels chosen: the full path is posted to
                                                                    // fetch the category's fields.
                                                                    GetListOfCategoriesChamps(selectedInCat1, selectedInCat2, selectedInCat3);
                                                                }

                                                                @Override
                                                                public void onNothingSelected(AdapterView<?> parent) {

                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // Leaf at level two: cat3 is zeroed before the
                                                        // fields are fetched, so a key from an earlier
                                                        // deeper path is not posted.
                                                        selectedInCat3 = 0;
                                                        GetListOfCategoriesChamps(selectedInCat1, selectedInCat2, selectedInCat3);
                                                        cat3_spinner.setVisibility(View.INVISIBLE);
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });
                                        }
                                    } else {
                                        // Leaf at level one: both deeper keys are zeroed, so the
                                        // post sends the cat1 key with 0, 0.
                                        selectedInCat2 = 0;
                                        selectedInCat3 = 0;
                                        GetListOfCategoriesChamps(selectedInCat1, selectedInCat2, selectedInCat3);
                                        cat2_spinner.setVisibility(View.INVISIBLE);
                                        cat3_spinner.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } else {
                            //no categories -> hide all spinners
                            selectedInCat1 = 0;
                            selectedInCat2 = 0;
                            selectedInCat3 = 0;
                            cat1_spinner.setVisibility(View.INVISIBLE);
                            cat2_spinner.setVisibility(View.INVISIBLE);
                            cat3_spinner.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure only a toast is shown; the spinners keep their layout content
                        // and the keys stay 0.
                        Toast.makeText(AnnonceDeposerCategories.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Registers each model under its display value. Each level's list is registered when it is
     * shown, and the last model registered for a value wins, so a name shared by categories of
     * other branches resolves to the one on screen. models must not be null, or the loop throws.
     */
    void AddModelsToMap(Map<String, AnnonceCategoriesModel> receiver, List<AnnonceCategoriesModel> models) {
        // Models with the same getValue overwrite each other here, the last in the list winning.
        for (AnnonceCategoriesModel x : models) {
            receiver.put(x.getValue(), x);
        }
    }

    /**
     * Posts the chosen path, with 0 for unused levels, and adds one spinner per field that the
     * response returns.
     */
    void GetListOfCategoriesChamps(int cat1, int cat2, int cat3) {
        CategoriesInputModel inputModel = new CategoriesInputModel();
        inputModel.setCategorie(cat1);
        inputModel.setCategorie2(cat2);
        inputModel.setCategorie3(cat3);

        AndroidNetworking
                .post(ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/GetCategorieChamps")
                .addHeaders("Content-Type", "application/json")
                .addBodyParameter(inputModel)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObjectList(CategoriesChampsModel.class, new ParsedRequestListener<List<CategoriesChampsModel>>() {
                    @Override
                    public void onResponse(List<CategoriesChampsModel> response) {
                        for (CategoriesChampsModel model : response) {
                            // A field whose label is already a key is skipped, so of two fields
                            // sharing a label only the first is shown.
                            if (!dynamicSpinners.containsKey(model.getLibelle_categorie_champs())) {
                                // getVal_categorie_champs must not be null, or equals throws; a
                                // value of exactly "marque" or "modele" picks a special branch,
                                // any other value is a comma-separated choice list.
                                if(model.getVal_categorie_champs().equals("marque")) {
                                    marqueSpinner= new Spinner(getApplicationContext());
                                    dynamicSpinners.put(model.getLibelle_categorie_champs(), marqueSpinner);
                                    // The spinner is added before its layout params are read,
                                    // because spinnerLayout then gives it default params that can
                                    // be cast to MarginLayoutParams; read before addView they
                                    // would be null.
                                    spinnerLayout.addView(marqueSpinner);
                                    marqueSpinner.setBackgroundResource(R.mipmap._0015_champ_select);
                                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)marqueSpinner.getLayoutParams();
                                    // Bottom margin of 15 pixels between stacked field spinners.
                                    marginParams.setMargins(0,0,0,15);
                                    marqueSpinner.setLayoutParams(marginParams);
                                    marqueSpinner.setPopupBackgroundResource(R.color.spinner_popupbackground);
                                    // The list starts with the field label as its first row, then
                                    // the split values; here the value is just "marque", so the
                                    // list is the label followed by "marque" until PopulateMarques
                                    // replaces it.
                                    ArrayList<String> tmpList = new ArrayList<>();
                                    tmpList.add(model.getLibelle_categorie_champs());
                                    List<String> myArray = Arrays.asList(model.getVal_categorie_champs().split(","));
                                    tmpList.addAll(myArray);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, tmpList);
                                    marqueSpinner.setAdapter(adapter);
                                    // Runs after marqueSpinner points at the new spinner, since
                                    // the brand response writes into that field.
                                    PopulateMarques();
                                }
                                else if(model.getVal_categorie_champs().equals("modele")) {
                                    modeleSpinner= new Spinner(getApplicationContext());
                                    dynamicSpinners.put(model.getLibelle_categorie_champs(), modeleSpinner);
                                    spinnerLayout.addView(modeleSpinner);
                                    modeleSpinner.setBackgroundResource(R.mipmap._0015_champ_select);
                                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)modeleSpinner.getLayoutParams();
                                    marginParams.setMargins(0,0,0,15);
                                    modeleSpinner.setLayoutParams(marginParams);
                                    modeleSpinner.setPopupBackgroundResource(R.color.spinner_popupbackground);
                                    // Same placeholder as for brands: the label, then "modele",
                                    // until a brand selection fills the real models.
                                    ArrayList<String> tmpList = new ArrayList<>();
                                    tmpList.add(model.getLibelle_categorie_champs());
                                    List<String> myArray = Arrays.asList(model.getVal_categorie_champs().split(","));
                                    tmpList.addAll(myArray);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, tmpList);
                                    modeleSpinner.setAdapter(adapter);
                                }
                                else {
                                    Spinner newSpinner = new Spinner(getApplicationContext());
                                    dynamicSpinners.put(model.getLibelle_categorie_champs(), newSpinner);
                                    spinnerLayout.addView(newSpinner);
                                    newSpinner.setBackgroundResource(R.mipmap._0015_champ_select);
                                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)newSpinner.getLayoutParams();
                                    marginParams.setMargins(0,0,0,15);
                                    newSpinner.setLayoutParams(marginParams);
                                    newSpinner.setPopupBackgroundResource(R.color.spinner_popupbackground);
                                    // With label "Couleur" and value "Rouge,Bleu" the list is
                                    // Couleur, Rouge, Bleu; split keeps spaces, so "Rouge, Bleu"
                                    // gives " Bleu".
                                    ArrayList<String> tmpList = new ArrayList<>();
                                    tmpList.add(model.getLibelle_categorie_champs());
                                    List<String> myArray = Arrays.asList(model.getVal_categorie_champs().split(","));
                                    tmpList.addAll(myArray);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, tmpList);
                                    newSpinner.setAdapter(adapter);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A failed field request adds no spinners; the category keys already
                        // stored stay as they are.
                        Toast.makeText(AnnonceDeposerCategories.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Fetches all brands and their models. On error a toast tells it, and the spinner keeps its
     * placeholder list.
     */
    void PopulateMarques() {
        // No Content-Type header or priority is set here, unlike the two category requests.
        AndroidNetworking
                .get(ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/GetAllMarques")
                .build()
                .getAsObjectList(AnnonceCategoriesModel.class, new ParsedRequestListener<List<AnnonceCategoriesModel>>() {
                    @Override
                    public void onResponse(List<AnnonceCategoriesModel> response) {
                        // Names keep response order, so a brand name sent twice appears twice in
                        // the spinner while marquesModelsMap keeps only the later entry's models.
                        ArrayList<String> marquesNames = new ArrayList<>();
                        for(AnnonceCategoriesModel model : response) {
                            marquesNames.add(model.getValue());
                            marquesModelsMap.put(model.getValue(), model.getListCategorie());
                        }
                        // The new adapter drops the placeholder rows, including the field label.
                        marqueSpinner.setAdapter(new ArrayAdapter(getApplicationContext(),
                                R.layout.spinner_item, marquesNames));
                        marqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                //On marque Selected
                                String selectedMarque =
                                        marqueSpinner.getItemAtPosition(position).toString();
                                // Each brand choice reloads the model list through modeleSpinner,
                                // which must already exist, so a "modele" field has to have been
                                // built, or this throws.
                                PopulateModels(selectedMarque);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                    @Override
                    public void onError(ANError error) {
                        Toast.makeText(AnnonceDeposerCategories.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills modeleSpinner with the model names of the given brand, read from marquesModelsMap.
     */
    void PopulateModels(String selectedMarque) {
        ArrayList<String> modelsNames = new ArrayList<>();
        AnnonceCategoriesModel[] models = marquesModelsMap.get(selectedMarque);
        // A brand missing from the map, or one whose getListCategorie was null, leaves an empty
        // list, so modeleSpinner shows no choices.
        if(models != null) {
            for(AnnonceCategoriesModel x : models) {
                modelsNames.add(x.getValue());
            }
        }
        // Replaces any earlier list, so the spinner always shows only the selected brand's models.
        modeleSpinner.setAdapter(new ArrayAdapter(getApplicationContext(),
                R.layout.spinner_item, modelsNames));
        modeleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //On modele Selected
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
