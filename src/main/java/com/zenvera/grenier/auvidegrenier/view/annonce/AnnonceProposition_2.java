/*
 * Lets the user add one of three paid options to an ad, or decline, and records the choice and its
 * cost in the app-wide recap object before opening AnnonceRecap. onCreate sets up the shared
 * custom action bar and binds three option rows by index. Only then does it start
 * PopulateAllOptions, which fetches the option list asynchronously and fills both the row texts
 * and cachedModel. Row clicks read cachedModel at click time, so a row acts only once the list has
 * arrived. A picked row's cost goes through the same subtract-then-add step that the decline
 * button reverses.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.CoutOptionsModel;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

import java.util.ArrayList;

public class AnnonceProposition_2 extends AppCompatActivity {

    /**
     * Fetched with a GET whose JSON array is parsed into CoutOptionsModel entries, kept in server
     * order.
     */
    private String allOptionsUrl = ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/GetAllOptions/";
    /**
     * The indexes of these three arrays line up: row i shows entry i of the server list and
     * selects entry i of cachedModel.
     */
    private RelativeLayout[] optionLayouts = new RelativeLayout[3];
    private TextView[] optionDescViews = new TextView[3];
    private TextView[] optionValueViews = new TextView[3];
    /**
     * Empty until the request succeeds, then replaced by the server list; the row listeners read
     * this field when clicked rather than a copy taken at setup.
     */
    private ArrayList<CoutOptionsModel> cachedModel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_proposition_2);


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        ImageView LOGO_BTN = findViewById(R.id.logo_btn);
        final ImageView DRAWER_BTN = findViewById(R.id.drawer_btn);
        ImageView ARROW_BTN = findViewById(R.id.arrow_btn);

        LOGO_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), ServiceChoice.class);
                startActivity(in);
            }
        });
        DRAWER_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLogic();
            }
        });
        // The drawer button is disabled here and then hidden, so DrawerLogic has no trigger on
        // this screen.
        DRAWER_BTN.setEnabled(false);
        ARROW_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        DRAWER_BTN.setVisibility(View.INVISIBLE);
        View nonMerciButton = findViewById(R.id.prop2_non_merci_btn);

        optionLayouts[0] = findViewById(R.id.option1_lt);
        optionLayouts[1] = findViewById(R.id.option2_lt);
        optionLayouts[2] = findViewById(R.id.option3_lt);

        optionDescViews[0] = findViewById(R.id.prop2_option1_desc);
        optionDescViews[1] = findViewById(R.id.prop2_option2_desc);
        optionDescViews[2] = findViewById(R.id.prop2_option3_desc);

        optionValueViews[0] = findViewById(R.id.prop2_option1_value);
        optionValueViews[1] = findViewById(R.id.prop2_option2_value);
        optionValueViews[2] = findViewById(R.id.prop2_option3_value);

        for(int i = 0; i < optionLayouts.length; i++)
        {
            // Final copy of the loop index, so each anonymous listener keeps its own row number
            // instead of the changing i.
            final int compt = i;
            optionLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Until the options have loaded, or when they failed to, a row has no option.
                    if (compt >= cachedModel.size()) return;
                    // UPDATE THE RECAP DATA SO ANY CHANGE WILL BE RETAINED ACROSS THE ACTIVITIES
                    // An option picked before, on coming back here, is taken back first.
                    double prix = Double.valueOf(cachedModel.get(compt).getPrix_option().replace(',', '.'));
                    // Prices arrive with a comma as decimal separator, so "3,50" becomes "3.50"
                    // before being parsed to 3.5.
                    ZENVERAApplication.RecapDataAnnonce.setOption2(true);
                    // Example: with a cost of 5.0 and 2.0 stored for an earlier option, picking a
                    // 3.50 option gives 5.0 - 2.0 + 3.5 = 6.5, and 3.5 becomes the stored option
                    // cost.
                    ZENVERAApplication.RecapDataAnnonce.setAnnonceCout(ZENVERAApplication.RecapDataAnnonce.getAnnonceCout() - ZENVERAApplication.RecapDataAnnonce.getOption2Cout() + prix);
                    ZENVERAApplication.RecapDataAnnonce.setOption2Cout(prix);
                    Intent in = new Intent(getApplicationContext(), AnnonceRecap.class);
                    startActivity(in);

                }
            });
        }

        nonMerciButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZENVERAApplication.RecapDataAnnonce.setOption2(false);
                // Declining removes whatever option cost was added before and then stores zero,
                // e.g. 6.5 - 3.5 = 5.0; a second decline subtracts 0 and leaves 5.0.
                ZENVERAApplication.RecapDataAnnonce.setAnnonceCout(ZENVERAApplication.RecapDataAnnonce.getAnnonceCout() - ZENVERAApplication.RecapDataAnnonce.getOption2Cout());
                ZENVERAApplication.RecapDataAnnonce.setOption2Cout(0);
                Intent in = new Intent(getApplicationContext(), AnnonceRecap.class);
                startActivity(in);

            }
        });

        // Started last, once every listener exists; the views are filled later, when the response
        // arrives.
        PopulateAllOptions();

    }

    /**
     * Toggles the start-side drawer: closes it when open, opens it otherwise.
     */
    void DrawerLogic()
    {
        DrawerLayout dl = findViewById(R.id.drawer_layout);
        if(dl.isDrawerOpen(Gravity.START))
            dl.closeDrawer(Gravity.START);
        else
            dl.openDrawer(Gravity.START);
    }

    void PopulateAllOptions()
    {
        AndroidNetworking.get(allOptionsUrl)
                .build()
                .getAsObjectList(CoutOptionsModel.class, new ParsedRequestListener<ArrayList<CoutOptionsModel>>() {
                    @Override
                    public void onResponse(final ArrayList<CoutOptionsModel> result) {

                        cachedModel.clear();
                        cachedModel = result;
                        // Fills rows in response order, the label in the description view and the
                        // price with a euro sign, e.g. "3,50 €".
                        for (int i = 0; i < result.size(); i++)
                        {
                            optionDescViews[i].setText(result.get(i).getLibelle_option());
                            optionValueViews[i].setText(result.get(i).getPrix_option() + " €");

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure only a short toast is shown, and cachedModel keeps its
                        // previous content.
                        Toast.makeText(AnnonceProposition_2.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
