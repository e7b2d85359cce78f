/*
 * Registers a new client account by collecting identity fields and two enum choices into an
 * AnnonceInscriptionModel, then posting them to the registration endpoint and opening the
 * authentication screen on success. The client-type spinner drives UpdateUI, which shows or hides
 * the company section and sets the isEntreprise flag. That flag later decides whether the four
 * company fields go into the request. The model is filled in two stages: spinner listeners write
 * type and civility whenever a selection happens, and the validate button copies every text field
 * just before sending. A navigation drawer, its toggle button, a logo and a back arrow link this
 * screen to the other listing screens.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.AnnonceInscriptionModel;
import com.zenvera.grenier.auvidegrenier.utils.KeyboardUtils;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AnnonceInscription extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Text inputs are looked up once in onCreate and read again on every click of the validate
     * button.
     */
    private EditText nom_clientEdt, prenom_clientEdt, tel_clientEdt, email_clientEdt, password_clientEdt;

    /**
     * Choices for the client-type spinner. The selected constant's name, taken through
     * String.valueOf, is stored in the model and sent as type_client. Professionnel is the only
     * value that shows the company section.
     */
    public enum ClientType
    {
        Particulier,
        Professionnel
    }

    /**
     * Choices for the civility spinner. The chosen constant's name (M, Mme or Mlle) is stored in
     * the model and sent as civilite_client.
     */
    public enum Civility
    {
        M,
        Mme,
        Mlle
    }

    /**
     * Holds the four company inputs. UpdateUI shows or hides it, and each validate click searches
     * it by id for those inputs.
     */
    private LinearLayout entrepriseLayout;

    /**
     * Holds the values that ProceedInscription sends. It is created in onCreate, so it lives as
     * long as this activity instance.
     */
    private AnnonceInscriptionModel inscriptionModel;

    /**
     * Mirrors whether Professionnel is selected. Only UpdateUI sets it, and the validate click
     * passes it to ProceedInscription to decide whether company fields are added.
     */
    private boolean isEntreprise = false;

    /**
     * Registration endpoint, built by appending the API path to the application's base web-service
     * address.
     */
    static final String URLInscription = ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/Inscription";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_inscription_drawer);

        // Created before the spinner listeners are attached, because their callbacks write into
        // it.
        inscriptionModel = new AnnonceInscriptionModel();

        //Customize action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        final ImageView Drawer_btn =  findViewById(R.id.drawer_btn);
        final ImageView Arrow_btn =  findViewById(R.id.arrow_btn);
        ImageView Logo_btn = findViewById(R.id.logo_btn);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The terms and privacy links sit inside the navigation view, so they are found through it
        // and get their own click listeners, separate from the menu item callback.
        TextView condition_general = navigationView.findViewById(R.id.annonce_condition_general);
        condition_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnnonceInscription.this.startActivity(new Intent(AnnonceInscription.this.getApplicationContext(), AnnonceConditions.class));
            }
        });
        TextView privacy = navigationView.findViewById(R.id.privacy_condition);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnnonceInscription.this.startActivity(new Intent(AnnonceInscription.this.getApplicationContext(), Privacy.class));
            }
        });

        //Logo button
        Logo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnonceInscription.this.startActivity(new Intent(AnnonceInscription.this.getApplicationContext(), ServiceChoice.class));
            }
        });
        Drawer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLogic();
            }
        });
        Arrow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Create spinners
        Spinner typeClientSpinner = findViewById(R.id.typeclientSpinner);
        typeClientSpinner.setAdapter(new ArrayAdapter<ClientType>(this, R.layout.spinner_item, ClientType.values()));
        typeClientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection does two things: it toggles the company section and records the
                // type's name. For example, choosing Professionnel stores "Professionnel" and sets
                // isEntreprise to true.
                ClientType item = (ClientType) adapterView.getItemAtPosition(i);
                AnnonceInscription.this.UpdateUI(item);
                inscriptionModel.setType_client(String.valueOf(item));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner civiliteClientSpinner = findViewById(R.id.civiliteSpinner);
        civiliteClientSpinner.setAdapter(new ArrayAdapter<Civility>(this, R.layout.spinner_item, Civility.values()));
        civiliteClientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Civility item = (Civility) adapterView.getItemAtPosition(i);
                inscriptionModel.setCivilite_client(String.valueOf(item));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Input
        nom_clientEdt = findViewById(R.id.nomInscriptEdt);
        prenom_clientEdt = findViewById(R.id.prenomInscriptEdt);
        tel_clientEdt = findViewById(R.id.telInscriptEdt);
        email_clientEdt = findViewById(R.id.emailInscriptEdt);
        password_clientEdt = findViewById(R.id.motdepasseInscriptEdt);

        //Layouts
        entrepriseLayout = findViewById(R.id.entrepriseLayout);
        // Applies the spinner's initial selection, normally the first value, Particulier, which
        // hides the company section. UpdateUI dereferences entrepriseLayout, so this call has to
        // come after the lookup on the line above.
        UpdateUI((ClientType) typeClientSpinner.getSelectedItem());

        //Buttons
        Button validerInscription = findViewById(R.id.validerInscritBtn);
        validerInscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every field is copied into the model on every click, including the company ones
                // when their section is hidden. Which of them are actually sent is decided later
                // by isEntreprise.
                inscriptionModel.setNom_client(nom_clientEdt.getText().toString());
                inscriptionModel.setPrenom_client(prenom_clientEdt.getText().toString());
                inscriptionModel.setTel_client(tel_clientEdt.getText().toString());
                inscriptionModel.setEmail_client(email_clientEdt.getText().toString());
                inscriptionModel.setPassword_client(password_clientEdt.getText().toString());
                inscriptionModel.setNom_entreprise(((EditText) entrepriseLayout.findViewById(R.id.nomEntrepriseEdt)).getText().toString());
                inscriptionModel.setNum_sirette(((EditText) entrepriseLayout.findViewById(R.id.numSiretteEdt)).getText().toString());
                inscriptionModel.setDescription_entreprise(((EditText) entrepriseLayout.findViewById(R.id.descriptionEntrepriseEdt)).getText().toString());
                inscriptionModel.setSite_web(((EditText) entrepriseLayout.findViewById(R.id.siteWebEdt)).getText().toString());

                // The request is sent only when KeyboardUtils.isValidEmail accepts the email text.
                // Otherwise an error is set on that field and nothing is posted.
                if(KeyboardUtils.isValidEmail(email_clientEdt.getText())){
                    ProceedInscription(isEntreprise);
                }
                else
                {
                    email_clientEdt.setError("Invalid email");
                }
            }
        });
    }

    //region REQUEST

    void ProceedInscription(boolean isEntreprise)
    {
        // Optional company fields are gathered here and appended as a whole after the fixed ones.
        // For Particulier the map stays empty and adds no parameters.
        Map<String, String> queryParams = new HashMap<>();

        if(isEntreprise)
        {
            queryParams.put("nom_entreprise", inscriptionModel.getNom_entreprise());
            queryParams.put("num_sirette", inscriptionModel.getNum_sirette());
            queryParams.put("description_entreprise", inscriptionModel.getDescription_entreprise());
            queryParams.put("site_web", inscriptionModel.getSite_web());
        }

        // Posts the seven client fields as body parameters at immediate priority. The result
        // arrives asynchronously through the listener below, so this method returns before the
        // server answers.
        AndroidNetworking
                .post(URLInscription)
                .addHeaders("Content-Type", "application/json")
                .setPriority(Priority.IMMEDIATE)
                .addBodyParameter("type_client", inscriptionModel.getType_client())
                .addBodyParameter("civilite_client", inscriptionModel.getCivilite_client())
                .addBodyParameter("nom_client", inscriptionModel.getNom_client())
                .addBodyParameter("prenom_client", inscriptionModel.getPrenom_client())
                .addBodyParameter("tel_client", inscriptionModel.getTel_client())
                .addBodyParameter("email_client", inscriptionModel.getEmail_client())
                .addBodyParameter("password_client", inscriptionModel.getPassword_client())
                .addBodyParameter(queryParams)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {

                        // Success is judged from the HTTP status reason phrase. Only "OK" opens
                        // the authentication screen; any other phrase shows the generic error
                        // toast and the user stays on this form.
                        if(response.message().equals("OK"))
                        {
                            Intent navigationIntent = new Intent(getApplicationContext(), AnnonceAuthentification.class);
                            startActivity(navigationIntent);
                        }
                        else
                        {
                            Toast.makeText(AnnonceInscription.this.getApplicationContext(), "Erreur, veuillez vérifier  vos informations!", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or request failure shows the library's error message as a long
                        // toast. The form stays filled, so pressing validate again resends it.
                        Toast.makeText(AnnonceInscription.this.getApplicationContext(), anError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
    //endregion

    //region APP_BAR
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does the
        // activity handle back normally, and the action bar's arrow routes through here too.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles the drawer, opening it when closed and closing it when open. Both tests ask the same
     * question, so exactly one branch runs.
     */
    void DrawerLogic(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START) == true)
            drawer.closeDrawer(Gravity.START);
        else if (drawer.isDrawerOpen(Gravity.START) == false)
            drawer.openDrawer(Gravity.START);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps the five drawer entries to their screens. Any other id starts nothing but still
        // closes the drawer.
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
        else if(id == R.id.nav_presentation_annonces) {
            Intent navigationIntent = new Intent(getApplicationContext(), AnnoncePresentation.class);
            startActivity(navigationIntent);
        }

        //Close the drawer after click
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected in the navigation view.
        return true;
    }
    //endregion

    void UpdateUI(ClientType clientType){
        // The flag and the section's visibility are always changed together here, so they cannot
        // disagree. GONE also frees the section's space in the layout.
        isEntreprise = (clientType == ClientType.Professionnel);
        entrepriseLayout.setVisibility(isEntreprise ? View.VISIBLE : View.GONE);
    }

}
