/*
 * Collects up to eleven photos for a new ad, then passes them to the category step. Each slot has
 * an add button and an image view at the same array index, and only slot 0's add button is shown
 * at first. Tapping an add button opens a TakePhotosPicker dialog, whose callback fills that slot
 * and shows the next slot's add button, so slots fill from left to right. The buy-pack button
 * raises the shared ad cost and is the only action that sets isThereImage. The Next button then
 * decides from isThereImage whether the bitmaps array reaches ZENVERAApplication.RecapDataAnnonce.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.utils.ApplicationUtils;
import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.fragment.TakePhotosPicker;

public class AnnonceTakePhotos extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    public static String MAIN_PHOTO_INTENT ="main_photo_for_recap";

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////
    private  ImageView[] imageViews = new ImageView[11];
    private  ImageView[] imageBtnsAdd = new ImageView[11];
    private Bitmap[] bitmaps = new Bitmap[11];
    /**
     * Index of the slot filled most recently, set by the reference search in UpdateImageViews.
     */
    private int imageId = 0;
    /**
     * Only the buy-pack click sets this to true; filling a slot does not. When it is false, Next
     * sends null instead of the bitmaps.
     */
    private boolean isThereImage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_take_photos_drawer);

        // Custom action bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);
        // Reset the images to upload.
        ZENVERAApplication.UploadImageModel.getImageData().clear();
        // Drawer.
        final ImageView drawerBtn = findViewById(R.id.drawer_btn);
        final ImageView arrowBtn = findViewById(R.id.arrow_btn); // Logo.
        ImageView logoBtn = findViewById(R.id.logo_btn);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go to the service choice.
                Intent recommencer = new Intent(getApplicationContext(),ServiceChoice.class);
                startActivity(recommencer);
            }
        });

        // Bouton buy pack photos.
        final LinearLayout buy_photos= findViewById(R.id.btn_buy_pack);
        final LinearLayout take_additional_photos_layout= findViewById(R.id.buy_pack_photos);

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

        // Bouton Buy des photos.
        buy_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                take_additional_photos_layout.setVisibility(View.VISIBLE);
                // Update the price of the annonce.
                ZENVERAApplication.RecapDataAnnonce.setAnnonceCout(ZENVERAApplication.RecapDataAnnonce.getAnnonceCout()+7);
                // Hide the buy photos layout.
                buy_photos.setVisibility(View.INVISIBLE);
                // Update the condition if there is we need at least one photos.
                isThereImage = true;
            }
        });

        // Navigation view.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Navigation view : Header.
        TextView conditions = navigationView.findViewById(R.id.annonce_condition_general);
        conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent conditions = new Intent(getApplicationContext(),AnnonceConditions.class);
                startActivity(conditions);
            }
        });
        TextView privacy = navigationView.findViewById(R.id.privacy_condition);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent privacy = new Intent(getApplicationContext(),Privacy.class);
                startActivity(privacy);
            }
        });

        // Buttons.
        Button btn_next = findViewById(R.id.next_photos_btn);
        // Index i refers to the photo(i+1) views, in both this array and imageViews below.
        imageBtnsAdd[0] = findViewById(R.id.photo1_btn_add);
        imageBtnsAdd[1] = findViewById(R.id.photo2_btn_add);
        imageBtnsAdd[2] = findViewById(R.id.photo3_btn_add);
        imageBtnsAdd[3] = findViewById(R.id.photo4_btn_add);
        imageBtnsAdd[4] = findViewById(R.id.photo5_btn_add);
        imageBtnsAdd[5] = findViewById(R.id.photo6_btn_add);
        imageBtnsAdd[6] = findViewById(R.id.photo7_btn_add);
        imageBtnsAdd[7] = findViewById(R.id.photo8_btn_add);
        imageBtnsAdd[8] = findViewById(R.id.photo9_btn_add);
        imageBtnsAdd[9] = findViewById(R.id.photo10_btn_add);
        imageBtnsAdd[10] = findViewById(R.id.photo11_btn_add);

        // Image view.
        imageViews[0] = findViewById(R.id.photo1_image_dest);
        imageViews[1] = findViewById(R.id.photo2_image_dest);
        imageViews[2] = findViewById(R.id.photo3_image_dest);
        imageViews[3] = findViewById(R.id.photo4_image_dest);
        imageViews[4] = findViewById(R.id.photo5_image_dest);
        imageViews[5] = findViewById(R.id.photo6_image_dest);
        imageViews[6] = findViewById(R.id.photo7_image_dest);
        imageViews[7] = findViewById(R.id.photo8_image_dest);
        imageViews[8] = findViewById(R.id.photo9_image_dest);
        imageViews[9] = findViewById(R.id.photo10_image_dest);
        imageViews[10] = findViewById(R.id.photo11_image_dest);

        // Init the picture part.
        for(int i = 0 ; i < bitmaps.length ; i++)
        {
            bitmaps[i] = null;
        }

        for(int i = 0 ; i < imageBtnsAdd.length ; i++)
        {
            // Only the first slot can be tapped at first; later slots are revealed one at a time
            // by UpdateImageViews.
            imageBtnsAdd[i].setVisibility((i == 0) ?  View.VISIBLE : View.INVISIBLE);
            // The anonymous listener needs a final copy of the loop index.
            final int compteur = i;
            // Open the photo picker for this slot.
            imageBtnsAdd[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TakePhotosPicker picker = new TakePhotosPicker();
                    // The slot index is handed to the picker, and the callback's own compteur
                    // parameter, which hides this outer one, is the index actually used to fill a
                    // slot.
                    picker.Init(compteur);
                    picker.SetOnTakePhotoActionFinisherListener(new TakePhotosPicker.OnTakePhotoActionFinisherListener() {
                        @Override
                        public void TransferDataImage(int compteur,Bitmap myBitMap) {

                            // For slots 0 to 9, the next add button is compteur+1 and the flag is
                            // true; for slot 10, the button itself is passed with the flag false,
                            // so no further button appears. For example, compteur 3 hides add
                            // button 3 and shows add button 4.
                            UpdateImageViews(imageViews[compteur],imageBtnsAdd[compteur],imageBtnsAdd[compteur != imageBtnsAdd.length - 1 ? compteur + 1 : compteur],myBitMap,(compteur != imageBtnsAdd.length -1));
                        }
                    });
                    // Then the photos picker.
                    picker.show(getSupportFragmentManager(),"TakePhotosPicker");
                };
            });
        }

        btn_next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // With isThereImage false, the recap gets null images, and setPhoto records the
                // same flag.
                ZENVERAApplication.RecapDataAnnonce.setAnnonceImages((isThereImage) ? bitmaps : null);
                ZENVERAApplication.RecapDataAnnonce.setPhoto(isThereImage);
                Intent annonce_categorie_choice = new Intent(getApplicationContext(),AnnonceDeposerCategories.class);
                startActivity(annonce_categorie_choice);
            }
        });

    }
    ///////////////////////////////////////////////////////////////////////////
    // Business Logic
    ///////////////////////////////////////////////////////////////////////////

    void DrawerLogic()
    {
        // Opens the start-side drawer if it is closed and closes it if it is open.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            drawer.openDrawer(Gravity.START);
    };

    ///////////////////////////////////////////////////////////////////////////
    // Overrided functions
    ///////////////////////////////////////////////////////////////////////////
    // Drawer go back action.
    @Override
    public void onBackPressed()
    {
        // An open drawer is closed first, and only a second press leaves the screen; the arrow
        // button uses this same path.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returning true without inflating a menu leaves the options menu empty.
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
        // Each known drawer item opens its screen; an unknown id still closes the drawer and
        // counts as handled.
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


    ///////////////////////////////////////////////////////////////////////////
    // Inner functions
    ///////////////////////////////////////////////////////////////////////////

    void UpdateImageViews(ImageView fromImageViewToFill,ImageView fromBtnAdd,ImageView fromBtnAddNext,Bitmap myBitmap,boolean myCondition)
    {
        // Hide.
        fromBtnAdd.setVisibility(View.INVISIBLE);
        if(myCondition && fromBtnAddNext != null)
            fromBtnAddNext.setVisibility(View.VISIBLE);
        // Fill.
        fromImageViewToFill.setVisibility(View.VISIBLE);
        fromImageViewToFill.setImageBitmap(myBitmap);
        // Store the image in the slot of the filled view.
        for(int i = 0 ; i < imageViews.length ; i++)
        {
            if(imageViews[i] == fromImageViewToFill)
                imageId = i;
        }
        // The slot stores what ApplicationUtils.GetBitmapFromImage returns for the filled view,
        // not myBitmap itself, and choosing a slot again overwrites its earlier bitmap.
        bitmaps[imageId] = ApplicationUtils.GetBitmapFromImage(fromImageViewToFill);
    }


}
