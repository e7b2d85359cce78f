/*
 * Walks the ad-posting flow screen by screen, from photos and categories through paid options and
 * the recap to the closing countdown, against the test backend. Each test sets the static state of
 * ZENVERAApplication that earlier screens would leave, opens one screen, taps it and checks the
 * static recap data, the intent it started, or what the backend stored and charged. Helpers wait
 * on the main looper and the networking pool, so a selection or tap is checked only after its
 * requests have answered. Payment goes through the Stripe card dialog, whose outcome
 * Stripe.setPaidForTests switches and finally blocks reset.
 */
package com.zenvera.grenier.auvidegrenier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.AnnonceToSendModel;
import com.zenvera.grenier.auvidegrenier.models.RecapData;
import com.zenvera.grenier.auvidegrenier.models.UserModel;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceDeposerCategories;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceLastMessage;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceProposition_1;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceProposition_2;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceRecap;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceTakePhotos;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication.RecapDataAnnonce;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostAdTest extends AppTest {

    /**
     * Advances the main looper by 100 ms of simulated time, so work posted with up to that delay
     * has run.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The app's shared list of photo files waiting for upload; tests read it, and the recap test
     * replaces its content.
     */
    private static List<File> uploads() {
        return ZENVERAApplication.UploadImageModel.getImageData();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Height is w/2+1: 40 gives 40×21 and 24 gives 24×13, so two shots of different width and
     * colour produce different files.
     */
    private static Bitmap shot(int w, int color) {
        Bitmap b = Bitmap.createBitmap(w, w / 2 + 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * A camera capture without an output file returns its picture as the "data" extra, which this
     * result mimics.
     */
    private static Intent camera(Bitmap b) {
        return new Intent().putExtra("data", b);
    }

    /** Taps the slot's add button, then the dialog's choice, and answers the intent it started. */
    private static void pick(AnnonceTakePhotos a, int addButton, int choice, Intent result) {
        // Registers a camera app for ACTION_IMAGE_CAPTURE on the Robolectric package manager, so a
        // lookup of one finds it; camera and album picks both pass through this.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        click(a, addButton);
        // The picker dialog is found by its fragment tag; choice is the id of a button inside its
        // view.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TakePhotosPicker");
        picker.getView().findViewById(choice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no camera or album asked", asked);
        // Feeds the result back for the request the app started, with its own request code, as the
        // system would.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
        settle();
        // Once answered, the dialog must be dismissed.
        assertNull("picker still shown", a.getSupportFragmentManager().findFragmentByTag("TakePhotosPicker"));
    }

    /**
     * Fails if the view is hidden or its drawable is not a bitmap.
     */
    private static Bitmap shown(Activity a, int id) {
        ImageView v = a.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        // A spinner without an adapter gives an empty list.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) out.add(String.valueOf(s.getAdapter().getItem(i)));
        return out;
    }

    /** The items of each spinner added for the category's fields, in screen order. */
    private static List<List<String>> fields(Activity a) {
        ViewGroup layout = a.findViewById(R.id.spinners_layout);
        List<List<String>> out = new ArrayList<>();
        // The first three children of spinners_layout are skipped; every later child must be a
        // Spinner or the cast fails.
        for (int i = 3; i < layout.getChildCount(); i++) out.add(items((Spinner) layout.getChildAt(i)));
        return out;
    }

    private static String first(List<List<String>> fields) {
        StringBuilder b = new StringBuilder();
        // One '|' after each field, with an empty string for a field without items: Couleur,
        // Renault, Clio, Carburant give Couleur|Renault|Clio|Carburant|. Comparing this string
        // tells when a new category's fields have replaced the old ones.
        for (List<String> f : fields) b.append(f.isEmpty() ? "" : f.get(0)).append('|');
        return b.toString();
    }

    /** Selects once the answers of earlier choices are in, then waits for this one's. */
    private static void select(Spinner s, int position) {
        // Waiting first keeps a late answer to an earlier choice from refilling the spinners after
        // this one; settle runs the selection callback, and the last quiet waits for the requests
        // that callback sent.
        quiet();
        s.setSelection(position);
        settle();
        quiet();
    }

    /** What the earlier steps leave for the recap: a logged-in client and an ad's data. */
    private static void recapState(double cost) {
        // Client code 1 and the category keys 2, 21, 211 are what the recap tests expect the
        // backend to store, e.g. code_categorie_3 as "211"; cost decides whether confirm leads to
        // the card dialog.
        UserModel u = new UserModel();
        u.setCode_client("1");
        u.setEmail_client("julien.martin@exemple.fr");
        ZENVERAApplication.UserData = u;
        RecapData r = new RecapData();
        r.setUserEmail(u.getEmail_client());
        r.setAnnonceTitle("Table de ferme");
        r.setAnnonceDescription("Chêne massif, 2 m");
        r.setAnnoncePrice(250);
        r.setAnnonceTel("0612345678");
        r.setAnnonceDate("12-mars-2025");
        r.setAnnonceLocation("Lyon");
        r.setAnnonceVille(2);
        r.setAnnonceCout(cost);
        ZENVERAApplication.RecapDataAnnonce = r;
        ZENVERAApplication.CurrentModelToSend = new AnnonceToSendModel();
        ZENVERAApplication.CurrentModelToSend.setCategorie(2);
        ZENVERAApplication.CurrentModelToSend.setCategorie2(21);
        ZENVERAApplication.CurrentModelToSend.setCategorie3(211);
    }

    private static File pngFile(int rgb) throws Exception {
        // A solid 16×12 image, so the album test can tell it from the camera shots by its width of
        // 16.
        BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 12; y++) img.setRGB(x, y, rgb);
        // Kept for the whole run and deleted at JVM exit, since the upload list may still point at
        // it.
        File f = File.createTempFile("album", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns 0 or -1; the bytes are compared with the uploaded file.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Confirms the recap and waits for the ad the backend stored. */
    private static Map<String, Object> confirm(AnnonceRecap recap) {
        // The new ad is expected at the index the list had before the tap, so the backend must
        // append ads in order.
        int before = backend.ads().size();
        click(recap, R.id.recap_confirmer_btn);
        waitFor(() -> backend.ads().size() > before);
        return backend.ads().get(before);
    }

    /** The card dialog once it shows, with a valid card typed in. */
    private static DialogFragment card(AnnonceRecap recap) {
        // The dialog opens only after the backend accepted the ad, so this waits for its fragment
        // tag.
        waitFor(() -> recap.getSupportFragmentManager().findFragmentByTag("StripeFragment") != null);
        DialogFragment card = (DialogFragment) recap.getSupportFragmentManager().findFragmentByTag("StripeFragment");
        CardInputWidget widget = card.getView().findViewById(R.id.stripe_card_widget);
        widget.setCardNumber("4242 4242 4242 4242");
        // Expiry in December two years ahead stays valid whenever the test runs.
        widget.setExpiryDate(12, Calendar.getInstance().get(Calendar.YEAR) + 2);
        widget.setCvcCode("123");
        return card;
    }

    @SuppressWarnings("unchecked")
    private static List<String> images(Map<String, Object> ad, int count) {
        // The Images list of a stored ad fills after the ad appears, so this waits until it holds
        // count URLs.
        waitFor(() -> ((List<String>) ad.get("Images")).size() == count);
        return (List<String>) ad.get("Images");
    }

    @Test
    public void job7_packOpensSlotsFilledByCameraThenAlbum() throws Exception {
        // Fresh recap data, so the cost read after the pack tap comes only from that tap.
        ZENVERAApplication.RecapDataAnnonce = new RecapData();
        AnnonceTakePhotos a = open(AnnonceTakePhotos.class);
        click(a, R.id.btn_buy_pack);
        // Buying the pack sets the ad cost to 7 and shows the photo slots with only the first add
        // button visible.
        assertEquals(7, RecapDataAnnonce.getAnnonceCout(), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.buy_pack_photos).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo1_btn_add).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.photo2_btn_add).getVisibility());

        Bitmap photo = shot(40, Color.RED);
        // Camera path: the slot shows the same Bitmap object, hides its add button, shows the next
        // slot's, and one non-empty file is queued.
        pick(a, R.id.photo1_btn_add, R.id.takePhoto_now, camera(photo));
        assertSame(photo, shown(a, R.id.photo1_image_dest));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.photo1_btn_add).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo2_btn_add).getVisibility());
        assertEquals(1, uploads().size());
        assertTrue(uploads().get(0).length() > 0);

        File album = pngFile(0x3366cc);
        // Album path: the picked file itself is queued, not a copy, and the slot shows the decoded
        // image 16 pixels wide.
        pick(a, R.id.photo2_btn_add, R.id.takePhoto_album, new Intent().setData(Uri.fromFile(album)));
        assertEquals(16, shown(a, R.id.photo2_image_dest).getWidth());
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo3_btn_add).getVisibility());
        assertEquals(2, uploads().size());
        assertEquals(album.getPath(), uploads().get(1).getPath());

        // Next records that photos exist, keeps the first Bitmap object for the recap and goes on
        // to the categories.
        click(a, R.id.next_photos_btn);
        assertTrue(RecapDataAnnonce.isPhoto());
        assertSame(photo, RecapDataAnnonce.getAnnonceImages()[0]);
        assertEquals(AnnonceDeposerCategories.class.getName(), started(a));
    }

    @Test
    public void twoCameraPhotosGiveTwoFilesAndTheAdGetsBoth() throws Exception {
        AnnonceTakePhotos a = open(AnnonceTakePhotos.class);
        click(a, R.id.btn_buy_pack);
        // Two shots of different size and colour must give two distinct files with different
        // bytes.
        pick(a, R.id.photo1_btn_add, R.id.takePhoto_now, camera(shot(40, Color.RED)));
        pick(a, R.id.photo2_btn_add, R.id.takePhoto_now, camera(shot(24, Color.BLUE)));
        assertEquals(2, uploads().size());
        File one = uploads().get(0), two = uploads().get(1);
        assertNotEquals(one, two);
        byte[] oneBytes = Files.readAllBytes(one.toPath()), twoBytes = Files.readAllBytes(two.toPath());
        assertFalse(Arrays.equals(oneBytes, twoBytes));

        // Cost 0 lets confirm store the ad without the card dialog; the served images must match
        // the two files in order.
        recapState(0);
        List<String> urls = images(confirm(open(AnnonceRecap.class)), 2);
        assertArrayEquals(oneBytes, served(urls.get(0)));
        assertArrayEquals(twoBytes, served(urls.get(1)));
    }

    @Test
    public void job8_detailsCategoriesFieldsBrandsAndCity() {
        // The city list is filled from the network, so the test waits until it is loaded before
        // typing a city.
        waitFor(() -> !ZENVERAApplication.Villes.isEmpty());
        ZENVERAApplication.RecapDataAnnonce = new RecapData();
        ZENVERAApplication.CurrentModelToSend = new AnnonceToSendModel();
        AnnonceDeposerCategories a = open(AnnonceDeposerCategories.class);
        Spinner cat1 = a.findViewById(R.id.cat_1_spinner), cat2 = a.findViewById(R.id.cat_2_spinner), cat3 = a.findViewById(R.id.cat_3_spinner);
        // First items of the four fields of the default branch Véhicules, Voitures, Citadines;
        // waiting on them ensures the field answers are in.
        String carFields = "Couleur|Renault|Clio|Carburant|";
        waitFor(() -> first(fields(a)).equals(carFields));
        assertEquals(Arrays.asList("Véhicules", "Maison", "Loisirs", "Divers"), items(cat1));
        assertEquals(Arrays.asList("Voitures", "Deux-roues"), items(cat2));
        assertEquals(Arrays.asList("Citadines", "Berlines", "SUV"), items(cat3));
        assertEquals(View.VISIBLE, cat3.getVisibility());

        // Another third-level choice in the same branch keeps the same fields.
        select(cat3, 1);
        waitFor(() -> first(fields(a)).equals(carFields));
        List<List<String>> f = fields(a);
        assertEquals(Arrays.asList("Couleur", "Rouge", "Bleu", "Noir", "Blanc", "Gris"), f.get(0));
        assertEquals(Arrays.asList("Renault", "Peugeot", "Citroën"), f.get(1));
        assertEquals(Arrays.asList("Clio", "Mégane", "Captur"), f.get(2));
        assertEquals(Arrays.asList("Carburant", "Essence", "Diesel", "Hybride", "Électrique"), f.get(3));
        ViewGroup layout = a.findViewById(R.id.spinners_layout);
        // Child 4 is the second field, the brands: choosing Peugeot replaces the model list, which
        // is the third field.
        select((Spinner) layout.getChildAt(4), 1);
        assertEquals(Arrays.asList("208", "308", "3008"), fields(a).get(2));

        type(a, R.id.annonce_deposez_titre, "Peugeot 308 SW");
        type(a, R.id.annonce_deposez_description, "Break diesel, 120 000 km");
        // The space is accepted as a thousands separator: "1 500" is stored as 1500.
        type(a, R.id.price_annonce_edt, "1 500");
        type(a, R.id.annonce_tel, "0611223344");
        // The city is tapped among the suggestions filtered by the letters typed (not the first city).
        AutoCompleteTextView ville = a.findViewById(R.id.annonce_deposez_ville);
        ville.requestFocus();
        ville.setText("Villeu");
        waitFor(() -> ville.getAdapter().getCount() == 1);
        ville.showDropDown(); // shown by the widget itself once its window has focus
        // The popup list is reached through the private mPopup field, since AutoCompleteTextView
        // gives no public access to it.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(ville, "mPopup")).getListView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The field shows postcode and name, while the recap keeps only the name and the city key
        // 7.
        assertEquals("69100 Villeurbanne", ville.getText().toString());

        click(a, R.id.next_cat_btn);
        assertEquals("Peugeot 308 SW", RecapDataAnnonce.getAnnonceTitle());
        assertEquals("Break diesel, 120 000 km", RecapDataAnnonce.getAnnonceDescription());
        assertEquals(1500, RecapDataAnnonce.getAnnoncePrice());
        assertEquals("0611223344", RecapDataAnnonce.getAnnonceTel());
        assertEquals(text(a, R.id.annonce_deposez_date), RecapDataAnnonce.getAnnonceDate());
        assertEquals("Villeurbanne", RecapDataAnnonce.getAnnonceLocation());
        assertEquals(7, RecapDataAnnonce.getAnnonceVille());
        AnnonceToSendModel m = ZENVERAApplication.CurrentModelToSend;
        // Keys of Véhicules, Voitures and the second third-level entry: 1, 11, 112.
        assertEquals(Arrays.asList(1, 11, 112), Arrays.asList(m.getCategorie(), m.getCategorie2(), m.getCategorie3()));
        assertEquals(AnnonceProposition_1.class.getName(), started(a));
    }

    @Test
    public void leafCategoryHidesLowerLevelsAndSendsZeroAndEmptyPriceIsZero() {
        ZENVERAApplication.CurrentModelToSend = new AnnonceToSendModel();
        AnnonceDeposerCategories a = open(AnnonceDeposerCategories.class);
        Spinner cat2 = a.findViewById(R.id.cat_2_spinner), cat3 = a.findViewById(R.id.cat_3_spinner);
        // Four fields mean the default branch has loaded, so its answers cannot overwrite the
        // selections that follow.
        waitFor(() -> fields(a).size() == 4);
        select(a.findViewById(R.id.cat_1_spinner), 1);
        waitFor(() -> first(fields(a)).equals("Matière|Places|"));
        assertEquals(Arrays.asList("Canapés", "Tables et chaises"), items(cat3));
        assertEquals(View.VISIBLE, cat3.getVisibility());

        select(cat2, 1); // Électroménager has no sub-category
        waitFor(() -> first(fields(a)).equals("État|"));
        assertEquals(View.VISIBLE, cat2.getVisibility());
        // A second-level entry without sub-categories hides the third spinner and shows only its
        // own field.
        assertNotEquals(View.VISIBLE, cat3.getVisibility());

        select(a.findViewById(R.id.cat_1_spinner), 3); // Divers has no sub-category: its own fields
        waitFor(() -> first(fields(a)).equals("Emballage d'origine|"));
        // A first-level entry without sub-categories hides both lower spinners.
        assertNotEquals(View.VISIBLE, cat2.getVisibility());
        assertNotEquals(View.VISIBLE, cat3.getVisibility());

        // A comma decimal is refused: the price field gets an error and no screen starts.
        type(a, R.id.price_annonce_edt, "12,50");
        click(a, R.id.next_cat_btn);
        assertNotNull(((EditText) a.findViewById(R.id.price_annonce_edt)).getError());
        assertNull(started(a));
        // An empty price is accepted and recorded as 0.
        type(a, R.id.price_annonce_edt, "");
        click(a, R.id.next_cat_btn);
        AnnonceToSendModel m = ZENVERAApplication.CurrentModelToSend;
        // Hidden levels are sent as 0: Divers gives 4, 0, 0.
        assertEquals(Arrays.asList(4, 0, 0), Arrays.asList(m.getCategorie(), m.getCategorie2(), m.getCategorie3()));
        assertEquals(0, RecapDataAnnonce.getAnnoncePrice());
        assertEquals(AnnonceProposition_1.class.getName(), started(a));
    }

    @Test
    public void aNameInTwoBranchesGivesTheKeyOfTheOneShown() {
        ZENVERAApplication.CurrentModelToSend = new AnnonceToSendModel();
        AnnonceDeposerCategories a = open(AnnonceDeposerCategories.class);
        Spinner cat1 = a.findViewById(R.id.cat_1_spinner), cat2 = a.findViewById(R.id.cat_2_spinner), cat3 = a.findViewById(R.id.cat_3_spinner);
        waitFor(() -> fields(a).size() == 4);
        // Deux-roues holds an Accessoires entry; Loisirs, chosen next, holds one of the same name.
        select(cat2, 1);
        assertEquals(Arrays.asList("Motos", "Scooters", "Accessoires"), items(cat3));
        select(cat1, 2);
        select(cat2, 1);
        assertEquals(Arrays.asList("Vélos", "Randonnée", "Accessoires"), items(cat3));
        // Accessoires under Loisirs must give its own key 323, not the key of the same name in the
        // other branch.
        select(cat3, 2);
        click(a, R.id.next_cat_btn);
        AnnonceToSendModel m = ZENVERAApplication.CurrentModelToSend;
        assertEquals(Arrays.asList(3, 32, 323), Arrays.asList(m.getCategorie(), m.getCategorie2(), m.getCategorie3()));
    }

    @Test
    public void job9_optionsAddTheirPrices() {
        ZENVERAApplication.RecapDataAnnonce = new RecapData();
        // Starts at 7, the pack price, so each option is checked as an addition to it.
        RecapDataAnnonce.setAnnonceCout(7);
        AnnonceProposition_1 p1 = open(AnnonceProposition_1.class);
        // No keeps the cost and still moves on to the second options.
        click(p1, R.id.btn_non_proposition);
        assertEquals(7, RecapDataAnnonce.getAnnonceCout(), 0);
        assertEquals(AnnonceProposition_2.class.getName(), started(p1));
        click(p1, R.id.btn_oui_proposition);
        // Yes adds 5: 7 becomes 12.
        assertEquals(12, RecapDataAnnonce.getAnnonceCout(), 0);
        assertTrue(RecapDataAnnonce.isOption1());
        // Back on this screen, a second answer replaces the first: the fee counts once or not at all.
        click(p1, R.id.btn_oui_proposition);
        assertEquals(12, RecapDataAnnonce.getAnnonceCout(), 0);
        click(p1, R.id.btn_non_proposition);
        assertEquals(7, RecapDataAnnonce.getAnnonceCout(), 0);
        click(p1, R.id.btn_oui_proposition);
        // Options that failed to load leave nothing to pick.
        offline(() -> {
            AnnonceProposition_2 failed = open(AnnonceProposition_2.class);
            quiet();
            click(failed, R.id.option1_lt);
        });
        // The screen opened while the backend was down left cost and option2 as they were.
        assertEquals(12, RecapDataAnnonce.getAnnonceCout(), 0);
        assertFalse(RecapDataAnnonce.isOption2());

        // Rebuilt from the intent p1 left, now with the backend back; the wait ends when the third
        // option's price is shown.
        AnnonceProposition_2 p2 = next(p1, AnnonceProposition_2.class);
        waitFor(() -> text(p2, R.id.prop2_option3_value).equals("1,50 €"));
        assertEquals("Remonter l'annonce en tête de liste", text(p2, R.id.prop2_option1_desc));
        assertEquals("2,50 €", text(p2, R.id.prop2_option1_value));
        assertEquals("Annonce à la une sur la page d'accueil", text(p2, R.id.prop2_option2_desc));
        assertEquals("4,90 €", text(p2, R.id.prop2_option2_value));
        assertEquals("Logo « Urgent » sur l'annonce", text(p2, R.id.prop2_option3_desc));

        // No thanks keeps 12 and opens the recap.
        click(p2, R.id.prop2_non_merci_btn);
        assertEquals(12, RecapDataAnnonce.getAnnonceCout(), 1e-9);
        assertFalse(RecapDataAnnonce.isOption2());
        assertEquals(AnnonceRecap.class.getName(), started(p2));
        click(p2, R.id.option2_lt);
        // Option 2 adds 4.90 to 12; doubles are compared within 1e-9 because the sum need not be
        // exact.
        assertEquals(16.90, RecapDataAnnonce.getAnnonceCout(), 1e-9);
        assertTrue(RecapDataAnnonce.isOption2());
        assertEquals(AnnonceRecap.class.getName(), started(p2));
        // Back from the recap, another pick or "non merci" replaces the option picked before.
        click(p2, R.id.option1_lt);
        // Option 1 replaces option 2: 12 + 2.50 = 14.50, not 16.90 + 2.50.
        assertEquals(14.50, RecapDataAnnonce.getAnnonceCout(), 1e-9);
        click(p2, R.id.prop2_non_merci_btn);
        assertEquals(12, RecapDataAnnonce.getAnnonceCout(), 1e-9);
    }

    @Test
    public void job10_recapShowsTheAdThenPublishesFreeOrAfterPayment() throws Exception {
        // Free ad with option 1 set, one bitmap for the recap image and one file queued for
        // upload.
        recapState(0);
        RecapDataAnnonce.setOption1(true);
        RecapDataAnnonce.setAnnonceImages(new Bitmap[]{shot(30, Color.GREEN)});
        uploads().clear();
        File photo = pngFile(0x884422);
        uploads().add(photo);
        AnnonceRecap recap = open(AnnonceRecap.class);
        assertEquals(View.VISIBLE, recap.findViewById(R.id.recap_img_lt).getVisibility());
        int[] ids = {R.id.recap_title, R.id.recap_description, R.id.recap_price, R.id.recap_date, R.id.recap_telephone,
                R.id.recap_location, R.id.recap_email, R.id.recap_cout_annonce, R.id.recap_option1_value, R.id.recap_option2_value};
        List<String> shown = new ArrayList<>();
        for (int id : ids) shown.add(text(recap, id));
        // The cost prints as a double, 0.0, and the options as oui and non.
        assertEquals(Arrays.asList("Table de ferme", "Chêne massif, 2 m", "250", "12-mars-2025", "0612345678", "Lyon",
                "julien.martin@exemple.fr", "0.0", "oui", "non"), shown);

        // With cost 0, confirm stores the ad with no card step; price and category key arrive as
        // strings.
        Map<String, Object> ad = confirm(recap);
        assertEquals("1", ad.get("code_client"));
        assertEquals("julien.martin@exemple.fr", ad.get("email_client"));
        assertEquals("Table de ferme", ad.get("libelle_annonce"));
        assertEquals("Lyon", ad.get("libelle_ville"));
        assertEquals("250", ad.get("prix_annonce"));
        assertEquals("211", ad.get("code_categorie_3"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(images(ad, 1).get(0)));
        // The closing screen starts after the upload, so its intent is awaited before it is read.
        waitFor(() -> shadowOf(recap).peekNextStartedActivity() != null);
        assertEquals(AnnonceLastMessage.class.getName(), started(recap));

        // With a cost: the card dialog; the stand-in's unpaid answer stops there, a paid one charges then uploads.
        RecapDataAnnonce.setAnnonceCout(16.9);
        // A second recap with cost 16.9: confirm stores the ad first, then the card dialog opens.
        AnnonceRecap paying = open(AnnonceRecap.class);
        int charges = backend.charges().size();
        Map<String, Object> paidAd = confirm(paying);
        DialogFragment card = card(paying);
        card.getView().findViewById(R.id.stripe_validate_button).performClick();
        waitFor(() -> "Paiement refusé".equals(ShadowToast.getTextOfLatestToast()));
        // A short real wait plus settle lets any late answer land, so the checks see that the
        // refusal charged nothing, started nothing and left the dialog open.
        Thread.sleep(300);
        settle();
        assertEquals(charges, backend.charges().size());
        assertNull(shadowOf(paying).getNextStartedActivity());
        assertTrue(card.isAdded());

        // Now the card payment succeeds; the finally block resets it so a failure here cannot
        // leave a paid state for other tests.
        Stripe.setPaidForTests(true);
        try {
            card.getView().findViewById(R.id.stripe_validate_button).performClick();
            waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null);
        } finally {
            Stripe.setPaidForTests(false);
        }
        assertEquals(charges + 1, backend.charges().size());
        Map<String, String> charge = backend.charges().get(charges);
        // 16.9 euros are sent as 1690 cents.
        assertEquals("1690", charge.get("amount"));
        assertEquals("eur", charge.get("currency"));
        assertEquals("julien.martin@exemple.fr", charge.get("email"));
        // The paid ad then receives its photo, and the closing screen starts.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(images(paidAd, 1).get(0)));
        assertEquals(AnnonceLastMessage.class.getName(), started(paying));
    }

    @Test
    public void aFailedSubmissionOrChargeIsShownAndGoesNoFurther() {
        // A paid ad, so a confirm that reaches the backend opens the card dialog.
        recapState(16.9);
        AnnonceRecap recap = open(AnnonceRecap.class);
        int toasts = ShadowToast.shownToastCount();
        // With the backend down, confirm shows a toast and opens no card dialog.
        offline(() -> {
            click(recap, R.id.recap_confirmer_btn);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        });
        assertNull(recap.getSupportFragmentManager().findFragmentByTag("StripeFragment"));

        // Online again, the ad is stored and the dialog opens.
        confirm(recap);
        DialogFragment card = card(recap);
        View validate = card.getView().findViewById(R.id.stripe_validate_button);
        Stripe.setPaidForTests(true);
        try {
            // A paid card while the backend is down gives a second toast.
            offline(() -> {
                validate.performClick();
                waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
            });
            RecapDataAnnonce.setAnnonceCout(0.001); // 0 cents: the backend refuses the charge
            // The third toast comes from the refused charge.
            validate.performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts + 2);
        } finally {
            Stripe.setPaidForTests(false);
        }
        // Only the last failure's text is checked; neither failure starts a screen, and the dialog
        // stays.
        assertEquals("Le paiement a échoué", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recap).getNextStartedActivity());
        assertTrue(card.isAdded());
    }

    @Test
    public void job11_countdownThenHome() {
        AnnonceLastMessage last = open(AnnonceLastMessage.class);
        // The countdown shows 5 down to 1, one step per simulated second, and starts nothing
        // before the end: 4 seconds pass between 5 and 1.
        for (int n = 5; n >= 1; n--) {
            assertEquals(String.valueOf(n), text(last, R.id.countdown_last_message));
            assertNull(shadowOf(last).getNextStartedActivity());
            if (n > 1) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Half a second after 1, the home screen starts and this screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ServiceChoice.class.getName(), started(last));
        assertTrue(last.isFinishing());
        // Three more seconds leave the text at 1, so the countdown goes no lower.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", text(last, R.id.countdown_last_message));
    }
}
