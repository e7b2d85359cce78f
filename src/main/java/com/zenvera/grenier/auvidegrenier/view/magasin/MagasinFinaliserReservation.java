/*
 * Collects a stand reservation for the shop chosen before and hands it to checkout through two
 * static fields. onCreate titles the form with the MAGASIN_NAME extra, labels the serenity option
 * with its price in euros, and lets the date text open a picker that writes the chosen day back
 * into it. The shop code is read from MagasinPlusProches.codeMagasin at the Continue tap, so that
 * screen must have set it before this one is used.
 */
package com.zenvera.grenier.auvidegrenier.view.magasin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ycuwq.datepicker.date.DatePickerDialogFragment;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.view.fragment.FragmentDatePicker;

import java.util.Locale;

/**
 * Reservation form of a stand in the shop tapped on MagasinPlusProches. Continue stores what was
 * entered in currentReservation, its price in chargeCost, and opens MagasinCheckoutActivity,
 * which reads both.
 */
public class MagasinFinaliserReservation extends MagasinDrawerActivity {

    /**
     * What the checkout screen shows and sends. Set on each Continue tap.
     */
    public static Reservation currentReservation;
    /**
     * Price of currentReservation in euro cents, as text: the checkout charges it as the amount
     * and divides it by 100 for display.
     */
    public static String chargeCost;

    /**
     * Address of the add-reservation web service, built on the production base address held by
     * ZENVERAApplication.
     */
    public static final String URLAddReservationMagasin = ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/AddReservationMagasin";

    /**
     * Kept as fields because the Continue listener reads them only when tapped, not while onCreate
     * runs.
     */
    private EditText nomEdt, prenomEdt, emailEdt, telEdt;
    private TextView dateTxt;
    private Spinner dureeSpinner;
    private CheckBox sereniteCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.magasin_finaliser_reservation_drawer);

        TextView titre = findViewById(R.id.reservation_magasin);
        // The shop name arrives as the MAGASIN_NAME extra of the starting intent and fills the
        // reservation_titre format.
        titre.setText(getString(R.string.reservation_titre, getIntent().getStringExtra("MAGASIN_NAME")));

        nomEdt = findViewById(R.id.nomReservationEdt);
        prenomEdt = findViewById(R.id.prenomReservationEdt);
        emailEdt = findViewById(R.id.emailReservationEdt);
        telEdt = findViewById(R.id.telReservationEdt);
        dateTxt = findViewById(R.id.dateReservationTxt);
        dureeSpinner = findViewById(R.id.dureeSpinner);
        sereniteCheck = findViewById(R.id.sereniteCheck);
        // The option price resource is in cents; integer division by 100 gives whole euros for the
        // label, e.g. 500 becomes 5.
        sereniteCheck.setText(getString(R.string.reservation_serenite,
                getResources().getInteger(R.integer.reservation_serenite_prix) / 100));

        // Date
        dateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap, and its listener writes into this screen's
                // dateTxt.
                FragmentDatePicker datePicker = new FragmentDatePicker();
                datePicker.setOnDateChooseListener(new DatePickerDialogFragment.OnDateChooseListener() {
                    @Override
                    public void onDateChoose(int year, int month, int day) {
                        // Day and month are zero-padded and the year written in full: day 5, month
                        // 3, year 2025 gives 05/03/2025. This text is later stored in the
                        // Reservation as it stands.
                        dateTxt.setText(String.format(Locale.FRANCE, "%02d/%02d/%d", day, month, year));
                    }
                });
                datePicker.show(getSupportFragmentManager(), "FragmentDatePicker");
            }
        });

        // Continue
        findViewById(R.id.continuerReservationBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked here: an empty field is sent and the server refuses it.
                int position = dureeSpinner.getSelectedItemPosition();
                boolean serenite = sereniteCheck.isChecked();
                // The duration price list is indexed by the spinner position, so the spinner
                // entries and reservation_durees_prix must list durations in the same order and
                // number. Example: position 1 priced 1500 with the option at 500 gives prix 2000.
                int prix = getResources().getIntArray(R.array.reservation_durees_prix)[position];
                if (serenite)
                    prix += getResources().getInteger(R.integer.reservation_serenite_prix);

                // Every field is read at the tap; the duration code is position plus one, so the
                // second entry gives 2, and the date is whatever dateTxt shows then, the picked
                // date only if one was chosen.
                currentReservation = new Reservation(MagasinPlusProches.codeMagasin,
                        nomEdt.getText().toString(), prenomEdt.getText().toString(),
                        emailEdt.getText().toString(), telEdt.getText().toString(),
                        dateTxt.getText().toString(), position + 1, serenite);
                chargeCost = String.valueOf(prix);

                // Both statics are set before this start because checkout reads them when it
                // opens; a later Continue overwrites them.
                startActivity(new Intent(getApplicationContext(), MagasinCheckoutActivity.class));
            }
        });
    }

    /**
     * One stand reservation. The duration code is the position in the durations list plus one.
     */
    public static class Reservation {
        /**
         * Final fields filled once from the form's strings, so edits made after Continue do not
         * reach a Reservation already handed to checkout.
         */
        private final String codeMagasin;
        private final String reservationLastName, reservationFirstName;
        private final String reservationEmail, reservationPhone, reservationDate;
        private final int durationCode;
        private final boolean serenityOption;

        public Reservation(String codeMagasin, String lastName, String firstName, String email,
                           String phone, String date, int durationCode, boolean serenityOption) {
            this.codeMagasin = codeMagasin;
            this.reservationLastName = lastName;
            this.reservationFirstName = firstName;
            this.reservationEmail = email;
            this.reservationPhone = phone;
            this.reservationDate = date;
            this.durationCode = durationCode;
            this.serenityOption = serenityOption;
        }

        public String getCodeMagasin() { return codeMagasin; }
        public String getReservationLastName() { return reservationLastName; }
        public String getReservationFirstName() { return reservationFirstName; }
        public String getReservationEmail() { return reservationEmail; }
        public String getReservationPhone() { return reservationPhone; }
        public String getReservationDate() { return reservationDate; }
        public int getDurationCode() { return durationCode; }
        public boolean isSerenityOption() { return serenityOption; }
    }
}
