/*
 * Checkout screen for a store reservation prepared on an earlier screen. It reads the static
 * MagasinFinaliserReservation.currentReservation, chargeCost and
 * MagasinPlusProchesDetails.nameMagasin and shows them. On finalise it either books with payment
 * in store or pays online first. The online path runs StripeFragment for card entry, StripeService
 * to turn the card into a Source, and createCharge to ask the server to charge it. Only after a
 * successful charge does AddAReservation run with mode "enligne", and the card dialog is then
 * dismissed. Both paths end in AddAReservation, which posts the booking and on success offers a
 * return to ServiceChoice.
 */
package com.zenvera.grenier.auvidegrenier.view.magasin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.adapters.EphemeralKeyProviderAdapter;
import com.zenvera.grenier.auvidegrenier.service.RetrofitFactory;
import com.zenvera.grenier.auvidegrenier.service.StripeService;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.fragment.StripeFragment;
import com.stripe.android.CustomerSession;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;
import com.stripe.android.view.CardInputWidget;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class MagasinCheckoutActivity extends AppCompatActivity {

    TextView txt_nom_magasin;
    TextView txt_nom;
    TextView txt_prenom;
    TextView txt_email;
    TextView txt_tel;
    TextView txt_date;
    TextView txt_price;
    Spinner mode_dropDown;


    /**
     * A reference to the shared reservation taken in onCreate; populateViews reads the same object
     * again through the static field.
     */
    MagasinFinaliserReservation.Reservation currentReservation;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magasin_checkout);

        currentReservation = MagasinFinaliserReservation.currentReservation;
        // setUpViews must run first, since populateViews writes into the views it looks up.
        setUpViews();
        populateViews();
    }


    private void setUpViews()
    {
        txt_nom_magasin = findViewById(R.id.txt_nom_magasin);
        txt_nom = findViewById(R.id.txt_nom);
        txt_prenom = findViewById(R.id.txt_prenom);
        txt_email = findViewById(R.id.txt_email);
        txt_tel = findViewById(R.id.txt_tel);
        txt_date = findViewById(R.id.txt_date);
        txt_price = findViewById(R.id.txt_price);
        mode_dropDown = findViewById(R.id.mode_dropDown);
    }
    private void populateViews()
    {
        txt_nom_magasin.setText(MagasinPlusProchesDetails.nameMagasin);
        txt_nom.setText(MagasinFinaliserReservation.currentReservation.getReservationLastName());
        txt_prenom.setText(MagasinFinaliserReservation.currentReservation.getReservationFirstName());
        txt_email.setText(MagasinFinaliserReservation.currentReservation.getReservationEmail());
        txt_tel.setText(MagasinFinaliserReservation.currentReservation.getReservationPhone());
        txt_date.setText(MagasinFinaliserReservation.currentReservation.getReservationDate());
        // chargeCost is a numeric string divided by 100 with integer division, so "2500" and
        // "2550" both show "25 €"; a non-numeric value makes parseInt throw NumberFormatException.
        txt_price.setText(Integer.parseInt(MagasinFinaliserReservation.chargeCost)/100 + " €");
    }


    /**
     * Any position other than 1, including -1 when nothing is selected, books with payment in
     * store; position 1 opens the card dialog.
     */
    public void onFinalserClick(View view){
        // mode_dropDown lists the payment in store first, then the payment online.
        if (mode_dropDown.getSelectedItemPosition() == 1)
            onReserveClick();
        else
            AddAReservation(currentReservation, "magasin");
    }

    /**
     * The card listener is attached before show, so the first press is handled; CustomerSession is
     * initialised with an adapter whose progress listener ignores its result.
     */
    void onReserveClick()
    {
        final StripeFragment stripeFragment = new StripeFragment();
        stripeFragment.setOnValidateCardListener(new StripeFragment.OnValidateCardListener() {
            @Override
            public void onValidateStripeButton(CardInputWidget cardInputWidget) {
                Card cardToSave = cardInputWidget.getCard();
                // An empty or incomplete card gives null here, so the press is ignored and the
                // dialog stays open.
                if (cardToSave == null) {
                    return;
                }
                // A card that fails validateCard is also ignored silently; only a valid one is
                // converted to a Source by StripeService.
                if(cardToSave.validateCard()) {
                    new StripeService().Init(getApplicationContext(), cardInputWidget, new StripeService.ReceiveSourceListener() {

                        @Override
                        public void OnReceiveSource(Source source) {

                            // Runs after the server accepts the charge: it books with "enligne"
                            // and only then closes the card dialog, so after a failed charge the
                            // dialog stays up for another attempt.
                            EphemeralKeyProviderAdapter.ProgressListener listener = new EphemeralKeyProviderAdapter.ProgressListener() {
                                public void onStringResponse(String string) {
                                    AddAReservation(currentReservation, "enligne");
                                    stripeFragment.dismiss();
                                }
                            };
                            createCharge(listener, source);
                        }
                    });
                }
            }
        });

        CustomerSession.initCustomerSession(new EphemeralKeyProviderAdapter(new EphemeralKeyProviderAdapter.ProgressListener() {
            public void onStringResponse(String string) {

            }
        }, getApplicationContext()));

        stripeFragment.show(getSupportFragmentManager(), "StripeFragment");
    }


    /**
     * Sends the Source id, the amount string from chargeCost, the euro currency and the customer
     * email as query parameters of a GET to the base url plus "create_charge". The listener runs
     * only for a successful response with a body.
     */
    public void createCharge(final EphemeralKeyProviderAdapter.ProgressListener listener, Source source) {

        Map<String, String> params = new HashMap<>();
        params.put("source",source.getId());
        params.put("amount", MagasinFinaliserReservation.chargeCost);
        params.put("currency", "eur");
        params.put("email", currentReservation.getReservationEmail());
        params.put("description", currentReservation.getReservationEmail());
        params.put("statement_descriptor","statement_descriptor");
        AndroidNetworking.get(RetrofitFactory.getInstance(this).baseUrl() + "create_charge")
                .addQueryParameter(params)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        // A non-success status or a missing body shows the payment failed message,
                        // and the reservation is not added.
                        if(response.isSuccessful() && response.body() != null)
                        {
                            listener.onStringResponse(response.body().toString());
                        }
                        else
                            Toast.makeText(getApplicationContext(), "Le paiement a échoué", Toast.LENGTH_LONG).show();
                        // Closing releases the response body for both outcomes; onError has no
                        // response to close.
                        response.close();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(getApplicationContext(), "Le paiement a échoué", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Shows a progress dialog for the whole request and dismisses it in both callbacks. Numbers
     * and the boolean are sent as strings via String.valueOf, so the serenity option becomes
     * "true" or "false". modePaiement is "magasin" or "enligne" from the callers here.
     */
    private void AddAReservation(final MagasinFinaliserReservation.Reservation reservation, String modePaiement) {

      final   ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Merci de patienter ...");
        pd.show();
        AndroidNetworking.post(MagasinFinaliserReservation.URLAddReservationMagasin)
                .addHeaders("Content-Type", "application/json")
                .addBodyParameter("CodeMagasin", String.valueOf(reservation.getCodeMagasin()))
                .addBodyParameter("NomReservation", reservation.getReservationLastName())
                .addBodyParameter("PrenomReservation", reservation.getReservationFirstName())
                .addBodyParameter("TelReservation", reservation.getReservationPhone())
                .addBodyParameter("DateReservation", reservation.getReservationDate())
                .addBodyParameter("EmailReservation", reservation.getReservationEmail())
                .addBodyParameter("CodeDuree", String.valueOf(reservation.getDurationCode()))
                .addBodyParameter("OptionSerenite", String.valueOf(reservation.isSerenityOption()))
                .addBodyParameter("ModePaiement", modePaiement)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();

                        // On success the confirm button opens ServiceChoice; this activity does
                        // not call finish and stays on the back stack.
                        new SweetAlertDialog(MagasinCheckoutActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setContentText("La réservation du magasin " + reservation.getReservationLastName() + " a été ajoutée!")
                                .setConfirmText("Confirmer")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent intent = new Intent(getApplicationContext(), ServiceChoice.class);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }
                    @Override
                    public void onError(ANError anError) {

                        // Any network or server error dismisses the progress dialog and shows a
                        // toast asking the user to check the inputs.
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "A problem has been occured, please verify that you have filled all inputs", Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }


    }
