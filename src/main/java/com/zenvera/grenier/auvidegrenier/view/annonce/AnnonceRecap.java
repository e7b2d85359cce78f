/*
 * Shows the ad assembled over the previous screens, read from the app-wide RecapDataAnnonce, and
 * publishes it on confirmation. The confirm button copies the recap fields into the shared
 * CurrentModelToSend and calls SendAnnonceData, which posts the ad and keeps the returned text as
 * the ad id for the image uploads. When the recorded cost is above zero, a StripeFragment collects
 * a card, StripeService turns it into a Source and createCharge asks the payment backend to charge
 * it. Only after that, or straight away for a free ad, are the images uploaded and
 * AnnonceLastMessage opened. The order matters because UploadImageAnnonce sends the id stored by
 * the post.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.adapters.EphemeralKeyProviderAdapter;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.AnnonceToSendModel;
import com.zenvera.grenier.auvidegrenier.models.RecapData;
import com.zenvera.grenier.auvidegrenier.service.RetrofitFactory;
import com.zenvera.grenier.auvidegrenier.service.StripeService;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.fragment.StripeFragment;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;
import com.stripe.android.view.CardInputWidget;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AnnonceRecap extends AppCompatActivity {

    /**
     * Reference to the app-wide recap object, assigned in onCreate and read again by the confirm
     * listener when clicked, so it sees the recap's values at click time.
     */
    private RecapData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_recap);


        // Replaces the default title with the shared custom bar that holds the logo, drawer and
        // back buttons.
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
        // The drawer button is disabled and hidden, so DrawerLogic is not reachable from this
        // screen's bar.
        DRAWER_BTN.setEnabled(false);
        ARROW_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        DRAWER_BTN.setVisibility(View.INVISIBLE);

        LinearLayout annonceImgLt = findViewById(R.id.recap_img_lt);
        TextView annonceTitle = findViewById(R.id.recap_title);
        ImageView annonceImg = findViewById(R.id.recap_img);
        TextView annonceDescription = findViewById(R.id.recap_description);
        TextView annoncePrice = findViewById(R.id.recap_price);
        TextView annonceDate = findViewById(R.id.recap_date);
        TextView annonceTelephone = findViewById(R.id.recap_telephone);
        TextView annonceLocation = findViewById(R.id.recap_location);
        TextView annonceEmail = findViewById(R.id.recap_email);
        TextView annonceCout = findViewById(R.id.recap_cout_annonce);
        TextView option1Text = findViewById(R.id.recap_option1_value);
        TextView option2Text = findViewById(R.id.recap_option2_value);
        TextView option3Text = findViewById(R.id.recap_option3_value);
        Button confirmerBtn = findViewById(R.id.recap_confirmer_btn);
        confirmerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The client code comes from the logged-in user data and the rest from the recap;
                // phone display is always sent as "false" and both coordinates as blank strings.
                ZENVERAApplication.CurrentModelToSend.setCodeClient(ZENVERAApplication.UserData.getCode_client());
                ZENVERAApplication.CurrentModelToSend.setDescriptionAnnonce(data.getAnnonceDescription());
                ZENVERAApplication.CurrentModelToSend.setPrixAnnonce(data.getAnnoncePrice());
                ZENVERAApplication.CurrentModelToSend.setTitleAnnonce(data.getAnnonceTitle());
                ZENVERAApplication.CurrentModelToSend.setTelAnnonce(data.getAnnonceTel());
                ZENVERAApplication.CurrentModelToSend.setVilleAnnonce(data.getAnnonceVille());
                ZENVERAApplication.CurrentModelToSend.setAfficherTel("false");
                ZENVERAApplication.CurrentModelToSend.setLatitude("");
                ZENVERAApplication.CurrentModelToSend.setLongitude("");
                // Everything after this waits for the server reply, which SendAnnonceData handles.
                SendAnnonceData(ZENVERAApplication.CurrentModelToSend);
            }
        });

        data = ZENVERAApplication.RecapDataAnnonce;
        annoncePrice.setText(String.valueOf(data.getAnnoncePrice()));
        // An image counts only if the array exists and its first slot is filled; the array is
        // checked first so that indexing it cannot throw on null.
        boolean hasImage = false;
        if (data.getAnnonceImages() != null) {
            if (data.getAnnonceImages()[0] != null){
                hasImage = true;
            }
        }
        if (hasImage) {
            annonceImg.setImageBitmap(data.getAnnonceImages()[0]);
            // Only the first image is shown, and the upload model is marked as one png image; the
            // upload loop itself counts the entries of its image data list.
            ZENVERAApplication.UploadImageModel.setImageNumber(1);
            ZENVERAApplication.UploadImageModel.setImageExtension("png");
        }

        // INVISIBLE keeps the image area's space in the layout, unlike GONE.
        annonceImgLt.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
        // The three option rows show "oui" or "non"; the third row follows the photo flag.
        option1Text.setText(data.isOption1() ? "oui" : "non");
        option2Text.setText(data.isOption2() ? "oui" : "non");
        option3Text.setText(data.isPhoto() ? "oui" : "non");
        annonceEmail.setText(data.getUserEmail());
        annonceDate.setText(data.getAnnonceDate());
        annonceTitle.setText(data.getAnnonceTitle());
        annonceLocation.setText(data.getAnnonceLocation());
        annonceDescription.setText(data.getAnnonceDescription());
        annonceTelephone.setText(data.getAnnonceTel());
        // The displayed cost already includes the option costs that the option screens added or
        // removed.
        annonceCout.setText(String.valueOf(data.getAnnonceCout()));
    }

    /**
     * Sends one multipart request per entry in the upload model's image data list, numbered from 1
     * and tagged with the ad id that SendAnnonceData stored, so it must run after that reply. The
     * requests run asynchronously and independently of each other.
     */
    void UploadImageAnnonce(){
        for (int i = 0; i < ZENVERAApplication.UploadImageModel.getImageData().size(); i++) {
            AndroidNetworking.upload(ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/UploadAnnonceImage")
                    .addHeaders("Content-type", "application/json; charset=utf-8")
                    .addHeaders("Accept", "application/json; charset=utf-8")
                    .addMultipartParameter("AnnonceID", ZENVERAApplication.UploadImageModel.getAnnonceID())
                    .addMultipartParameter("ImageNumber", String.valueOf(i+1))
                    .addMultipartParameter("ImageExtension", ZENVERAApplication.UploadImageModel.getImageExtension())
                    .addMultipartFile("ImageData", ZENVERAApplication.UploadImageModel.getImageData().get(i))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponse(new OkHttpResponseListener() {
                        @Override
                        public void onResponse(Response response) {

                        }
                        @Override
                        public void onError(ANError error) {

                        }

                    });
        }
    }

    /**
     * Toggles the start-side drawer: closes it if open, opens it otherwise.
     */
    void DrawerLogic()
    {
        DrawerLayout dl = findViewById(R.id.drawer_layout);
        if(dl.isDrawerOpen(Gravity.START))
            dl.closeDrawer(Gravity.START);
        else
            dl.openDrawer(Gravity.START);
    }


    /**
     * Posts the model's fields as body parameters to the add-ad endpoint and takes the plain-text
     * reply as the new ad's id.
     */
    void SendAnnonceData(AnnonceToSendModel MODEL)
    {
        AndroidNetworking.post(ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/AddAnnonce/")
                .addBodyParameter(MODEL)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        ZENVERAApplication.UploadImageModel.setAnnonceID(response);
                        // A cost above zero asks for payment first; a cost of 0 or less skips
                        // payment, uploads the images and goes to the final screen at once.
                        if (ZENVERAApplication.RecapDataAnnonce.getAnnonceCout() > 0) {
                            final StripeFragment stripeFragment = new StripeFragment();
                            stripeFragment.setOnValidateCardListener(new StripeFragment.OnValidateCardListener() {
                                @Override
                                public void onValidateStripeButton(final CardInputWidget mCardInputWidget) {
                                    Card card=mCardInputWidget.getCard();
                                    // An incomplete or invalid card does nothing, leaving the
                                    // fragment open for another try.
                                    if (card != null && card.validateCard()) {
                                        final StripeService mStripeService = new StripeService();
                                        // StripeService builds a Source from the entered card and
                                        // hands it back through this listener.
                                        mStripeService.Init(getApplicationContext(), mCardInputWidget, new StripeService.ReceiveSourceListener() {
                                            @Override
                                            public void OnReceiveSource(Source source) {
                                                // The success callback uploads the images, opens the
                                                // final screen and closes the card dialog; a refused
                                                // charge only shows a toast from createCharge, so
                                                // the dialog stays open.
                                                createCharge(new EphemeralKeyProviderAdapter.ProgressListener(){

                                                    @Override
                                                    public void onStringResponse(final String string) {
                                                        UploadImageAnnonce();
                                                        Intent in = new Intent(getApplicationContext(), AnnonceLastMessage.class);
                                                        startActivity(in);
                                                        stripeFragment.dismiss();
                                                    }
                                                }, source);
                                            }
                                        });

                                    }
                                }
                            });
                            stripeFragment.show(getSupportFragmentManager(), "StripeFragment");
                        } else {
                            UploadImageAnnonce();
                            Intent in = new Intent(getApplicationContext(), AnnonceLastMessage.class);
                            startActivity(in);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A failed post shows the error as a long toast; no id is stored and
                        // nothing is uploaded on this path.
                        Toast.makeText(AnnonceRecap.this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Charges the recorded cost to the given Source through a GET on the create_charge path of the
     * RetrofitFactory base URL. The cost is turned into whole cents: 0.29 * 100 gives
     * 28.999999999999996 in double arithmetic, which Math.round brings to 29. The listener runs
     * only for a successful response that has a body.
     */
    public void createCharge(final EphemeralKeyProviderAdapter.ProgressListener listener, final Source sourceToBeCharged) {
        // amount in euro cents, rounded so that values like 0.29 don't lose a cent
        String coutEnCentimeEuros = String.valueOf(Math.round(ZENVERAApplication.RecapDataAnnonce.getAnnonceCout() * 100));
        // All values go as query parameters: the source id, the cent amount, the currency eur, and
        // the user's email as both email and description.
        Map<String, String> chargeParams = new HashMap<String, String>();
        chargeParams.put("source",sourceToBeCharged.getId());
        chargeParams.put("amount", coutEnCentimeEuros);
        chargeParams.put("currency", "eur");
        chargeParams.put("email", ZENVERAApplication.UserData.getEmail_client());
        chargeParams.put("description", ZENVERAApplication.UserData.getEmail_client());
        chargeParams.put("statement_descriptor", "statement_descriptor");
        AndroidNetworking.get(RetrofitFactory.getInstance(this).baseUrl() + "create_charge")
                .addQueryParameter(chargeParams)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {

                    @Override
                    public void onResponse(Response response) {
                        // Only a charge that the payment backend took goes on; a refusal is shown.
                        if (response.isSuccessful() && response.body() != null) {
                            // The body's string form is passed on; the listener from
                            // SendAnnonceData ignores its value and uses the call only as the
                            // success signal.
                            listener.onStringResponse(response.body().toString());
                        } else {
                            Toast.makeText(AnnonceRecap.this, "Le paiement a échoué", Toast.LENGTH_LONG).show();
                        }
                        // Closing the OkHttp response releases its connection in both branches.
                        response.close();
                    }
                    @Override
                    public void onError(ANError error) {
                        // A network or request error shows the same message as a refused charge.
                        Toast.makeText(AnnonceRecap.this, "Le paiement a échoué", Toast.LENGTH_LONG).show();
                    }

                });
    }

}
