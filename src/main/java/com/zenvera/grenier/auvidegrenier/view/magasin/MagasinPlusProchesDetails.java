/*
 * Activity that shows one store's details from the extras put by MagasinPlusProches and turns them
 * into actions. The name and phone are shown as text and the image loads through ANImageView with
 * a fallback picture. Tapping the phone row places a call, going through the runtime CALL_PHONE
 * permission flow: CheckPermission, then Call or RequestPermission, whose answer arrives in
 * onRequestPermissionsResult. The email row opens a mail composer, the address row a maps search,
 * and the reserve button opens MagasinFinaliserReservation with the store name. Drawer and action
 * bar handling matches the list screen.
 */
package com.zenvera.grenier.auvidegrenier.view.magasin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.widget.ANImageView;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

public class MagasinPlusProchesDetails extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Read once from the Intent in onCreate and used later by the click handlers; any of them is
     * null when its extra is missing, which the TextUtils.isEmpty checks treat as empty.
     */
    private String name;
    private String addresse;
    private String email;
    private String phone;
    /**
     * Kept as fields so a denied permission can later disable phoneLayout.
     */
    private View phoneLayout, emailLayout, addressLayout;
    /**
     * Identifies the CALL_PHONE request, so onRequestPermissionsResult handles only its own
     * answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private ImageView drawerBtn;
    private ImageView arrowBtn;
    /**
     * Static copy of the displayed name, overwritten on every onCreate and never cleared.
     */
    public static String nameMagasin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magasin_plus_proches_details_drawer);
        // Custom Action Bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        // Action bar buttons
        drawerBtn=findViewById(R.id.drawer_btn);
        arrowBtn=findViewById(R.id.arrow_btn);
        // Drawer Logic
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLogic();
            }
        });
        // Arrow Back Btn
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
        // Drawer Items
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
        //get The data from intent
        Intent intent=getIntent();
        // Extras are read by MagasinPlusProches' constants, so both screens stay on the same keys.
        name=intent.getStringExtra(MagasinPlusProches.EXTRA_NAME);
        addresse=intent.getStringExtra(MagasinPlusProches.EXTRA_ADDRESS);
        email=intent.getStringExtra(MagasinPlusProches.EXTRA_EMAIL);
        phone=intent.getStringExtra(MagasinPlusProches.EXTRA_PHONE);
        String imageUrl=intent.getStringExtra(MagasinPlusProches.EXTRA_IMAGE_URL);
        // initiate the view
        TextView nameMagasinDetails=findViewById(R.id.nom_magasin);
        TextView addressMagasinDetails=findViewById(R.id.addresse_magasin);
        TextView emailMagasinDetails=findViewById(R.id.email_magasin);
        TextView phoneMagasinDetails=findViewById(R.id.phone_magasin);
        Button reserverBtn=findViewById(R.id.reserver_standBtn);
        phoneLayout=findViewById(R.id.phone_layout);
        emailLayout=findViewById(R.id.email_layout);
        addressLayout=findViewById(R.id.address_layout);
        // Image
        ANImageView magasinDetailImage=findViewById(R.id.magasinDetailImage);
        // The same picture is shown while loading and when loading fails.
        magasinDetailImage.setDefaultImageResId(R.mipmap.visuelmagazin);
        magasinDetailImage.setErrorImageResId(R.mipmap.visuelmagazin);
        magasinDetailImage.setImageUrl(imageUrl);
        // set Data To view
        nameMagasinDetails.setText(name);
        nameMagasin=name;
        // The email and address rows show fixed labels instead of the values; the real values are
        // used only on tap.
        emailMagasinDetails.setText("Envoyer un e-mail");
        addressMagasinDetails.setText("Aller à ce magasin");
        phoneMagasinDetails.setText(phone);
        // Click Reservation Stand
        reserverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1=new Intent(getApplicationContext(),MagasinFinaliserReservation.class);
                // Name
                intent1.putExtra("MAGASIN_NAME",name);
                startActivity(intent1);
            }
        });
        // Event
        // Call
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The runtime CALL_PHONE check and request only run from Android M onwards; below it
                // the permission is granted at install.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(CheckPermission()){
                        Log.e("permission", "Permission already granted.");
                        Call();
                    }
                    else {
                        RequestPermission();
                    }

                }
                else
                    Call();
            }
        });
        // Mail
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendEmail();
            }
        });
        // Address
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FindLocation();
            }
        });
    }

    /**
     * True only when CALL_PHONE is currently granted to the app.
     */
    public boolean CheckPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asynchronous: the dialog's answer comes back in onRequestPermissionsResult with request code
     * 1.
     */
    private void RequestPermission() {
        ActivityCompat.requestPermissions(MagasinPlusProchesDetails.this, new String[]
                {Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Other request codes are ignored. An empty grantResults, as when the request is cancelled,
     * does nothing. Only the first entry is read because only CALL_PHONE was asked for. A grant
     * places the call right away; a denial shows a toast and disables the phone row, so later taps
     * start nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0) {
                    boolean CallPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (CallPermission){
                        Call();
                    } else {
                        Toast.makeText(MagasinPlusProchesDetails.this,"Permission denied",Toast.LENGTH_LONG).show();
                        // telephone layout disable
                        phoneLayout.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * With a phone of "0123" this dials "tel:0123" through ACTION_CALL. The permission is checked
     * again here because ACTION_CALL needs CALL_PHONE and the pre-M branch calls in without any
     * check.
     */
    public void Call(){
        if(!TextUtils.isEmpty(phone)) {
            String dial = "tel:" + phone;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // No call without the CALL_PHONE permission
                return;
            }
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }
        else
            Toast.makeText(this, "Please enter a valid telephone number", Toast.LENGTH_SHORT).show();
    }

    public void SendEmail(){
        if(!TextUtils.isEmpty(email)) {
            String emailStr = "mailto:" + email;
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(emailStr)));
        }
    }

    /**
     * A geo:0,0 URI with a q query asks a maps app to search the address text rather than go to
     * fixed coordinates. Commas are left unencoded as well. An empty or missing address makes the
     * tap do nothing.
     */
    public void FindLocation(){
        if(!TextUtils.isEmpty(addresse)) {
            // Reserved characters such as '#', '&' or '+' are percent-encoded and spaces become '+'
            // so the address fits in the query, for example "12 rue Haute" becomes "12+rue+Haute".
            String addresseStr = Uri.encode(addresse, " ,").replace(' ', '+');
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + addresseStr)));
        }
    }

    /**
     * Same toggle as on the list screen: opens the START drawer if closed and closes it if open.
     */
    void DrawerLogic(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            drawer.openDrawer(Gravity.START);
    }

    /**
     * An open drawer is closed first; only with it closed does back leave the activity.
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

    /**
     * No items are added; returning true still lets the options menu be shown, empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same routing as on the list screen: magazin_proche starts the list activity again, unknown
     * ids start nothing, and the drawer is always closed and true returned.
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
}
