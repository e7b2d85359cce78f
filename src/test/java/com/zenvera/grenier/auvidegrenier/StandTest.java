/*
 * Robolectric tests that walk the shop-stand path: from the service menu through the step pager,
 * the nearest-shops list, a shop's details and the reservation form to checkout, paying in store
 * or online by card. Each test builds its own entry screen with the helpers at the bottom, which
 * drive one screen into the next, so no test depends on another test's screens. Results are
 * checked both on screen and in the backend's stored reservations and charges. Those lists keep
 * what earlier tests stored, so each test takes their size before acting and compares after.
 * Static fields of app classes and the Stripe paid flag are set from here, and the flag is reset
 * in a finally block.
 */
package com.zenvera.grenier.auvidegrenier;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;
import com.ycuwq.datepicker.date.DatePickerDialogFragment;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.fragment.StripeFragment;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinCheckoutActivity;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinChoiceMenu;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinFinaliserReservation;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinPlusProches;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinPlusProchesDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StandTest extends AppTest {
    /**
     * Name of the shop expected first in the list: the one closest to the point near Lyon where
     * nearest() places the device.
     */
    private static final String LYON = "Zenvera Grenier Lyon Part-Dieu";

    @Test
    public void job14_stepsPagerDotsAndNearestLink() {
        ServiceChoice home = open(ServiceChoice.class);
        click(home, R.id.service_magasinsBtn);
        MagasinChoiceMenu menu = next(home, MagasinChoiceMenu.class);
        ViewPager pager = menu.findViewById(R.id.view_pager);
        ViewGroup dots = menu.findViewById(R.id.dots_indicator);
        // Five pages with one dot each, and on opening the first dot is the selected one.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        // Runs the work the page change queued on the main looper, so the dot selection is updated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one dot is selected after the move: index 2 is true, while indices 0, 1, 3 and 4
        // are false.
        for (int i = 0; i < 5; i++) assertEquals(i == 2, dots.getChildAt(i).isSelected());
        // Page index 2 is labelled with its 1-based number, so the third page reads "Étape 3".
        assertTrue(texts(pager).contains("Étape 3"));
        assertTrue(texts(pager).contains(menu.getString(R.string.step_3)));
        click(menu, R.id.desc_1);
        assertEquals(MagasinPlusProches.class.getName(), started(menu));
    }

    @Test
    public void job15_nearestShopsSortedAndTapOpensDetails() {
        MagasinPlusProches list = nearest();
        ListView rows = list.findViewById(R.id.magainsPlusProchesListView);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(LYON, ((TextView) rows.getChildAt(0).findViewById(R.id.item_magasin_nom)).getText().toString());
        double last = -1;
        for (int i = 0; i < 4; i++) {
            // getView with no recycled row builds each position afresh, so all four rows are
            // checked even if only some are laid out on screen.
            View row = rows.getAdapter().getView(i, null, rows);
            String d = ((TextView) row.findViewById(R.id.item_magasin_distance)).getText().toString();
            // A distance text such as "12.34 km" is read back as 12.34; Double.parseDouble needs
            // the dot decimal that the backend writes with Locale.ROOT.
            double km = Double.parseDouble(d.replace(" km", ""));
            assertTrue(d, km >= last);
            last = km;
        }
        // After the loop, last holds the farthest distance, which must exceed 100 km from the
        // point near Lyon.
        assertTrue(last > 100);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Intent intent = shadowOf(list).peekNextStartedActivity();
        assertEquals(MagasinPlusProchesDetails.class.getName(), intent.getComponent().getClassName());
        // The code is "2" although the Lyon row is first: the backend numbers shops in their seed
        // order before sorting by distance, so the Lyon shop keeps the number of its seed
        // position.
        assertEquals("2", intent.getStringExtra(MagasinPlusProches.EXTRA_CODE));
        assertEquals(LYON, intent.getStringExtra(MagasinPlusProches.EXTRA_NAME));
        assertEquals("0472340811", intent.getStringExtra(MagasinPlusProches.EXTRA_PHONE));
        assertEquals("lyon@example.com", intent.getStringExtra(MagasinPlusProches.EXTRA_EMAIL));
        assertEquals("85 rue Garibaldi, 69003 Lyon", intent.getStringExtra(MagasinPlusProches.EXTRA_ADDRESS));
        // The picture is named after the same seed-order code, here magasin_2.png.
        assertTrue(intent.getStringExtra(MagasinPlusProches.EXTRA_IMAGE_URL).endsWith("/images/magasin_2.png"));
    }

    @Test
    public void job16_shopDetailsCallMailMapReserve() {
        final MagasinPlusProchesDetails details = details();
        assertEquals(LYON, text(details, R.id.nom_magasin));
        assertEquals("0472340811", text(details, R.id.phone_magasin));
        final ImageView image = details.findViewById(R.id.magasinDetailImage);
        // the shop's 64x64 picture from the backend, not the 96x64 default one
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);

        // Unlike in phoneRowDialsBelowAndroid6, the tap on the phone row first asks for CALL_PHONE
        // here, and no call may start before it is allowed.
        click(details, R.id.phone_layout);
        Intent prompt = shadowOf(details).getNextStartedActivity();
        // getNextStartedActivity may hold some other intent or null; only a started call fails
        // this check.
        assertFalse(prompt != null && Intent.ACTION_CALL.equals(prompt.getAction()));
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Allowing the prompt makes the screen place the call with the shop's number.
        grant(details, asked);
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0472340811", call.getDataString());

        click(details, R.id.email_layout);
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:lyon@example.com", mail.getDataString());
        click(details, R.id.address_layout);
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=85+rue+Garibaldi,+69003+Lyon", map.getDataString());

        click(details, R.id.reserver_standBtn);
        MagasinFinaliserReservation form = next(details, MagasinFinaliserReservation.class);
        // The form's title joins a fixed prefix with the shop name passed from the details screen.
        assertEquals("Réserver un stand : " + LYON, text(form, R.id.reservation_magasin));
    }

    @Test
    public void job17_reserveStandPayInStore() throws Exception {
        MagasinPlusProchesDetails details = details();
        click(details, R.id.reserver_standBtn);
        MagasinFinaliserReservation form = next(details, MagasinFinaliserReservation.class);
        fill(form, "Durand", "Alice", "0611223344");

        click(form, R.id.dateReservationTxt);
        // The date field opens the library's DatePickerDialogFragment under the tag
        // "FragmentDatePicker". Its picker and confirm button are private, so field() reads them
        // by reflection.
        Fragment picker = form.getSupportFragmentManager().findFragmentByTag("FragmentDatePicker");
        assertNotNull(picker);
        Calendar day = Calendar.getInstance();
        // A day 30 days ahead keeps the reservation date in the future whenever the test runs.
        day.add(Calendar.DAY_OF_MONTH, 30);
        ((DatePicker) field(DatePickerDialogFragment.class, picker, "mDatePicker"))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((Button) field(DatePickerDialogFragment.class, picker, "mDecideButton")).performClick();
        // Calendar months start at 0, hence the + 1: the 5th of March 2031 is expected as
        // "05/03/2031".
        String date = String.format(Locale.ROOT, "%02d/%02d/%d",
                day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
        assertEquals(date, text(form, R.id.dateReservationTxt));

        ((Spinner) form.findViewById(R.id.dureeSpinner)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.sereniteCheck)).setChecked(true);
        click(form, R.id.continuerReservationBtn);
        MagasinCheckoutActivity checkout = next(form, MagasinCheckoutActivity.class);
        assertEquals(LYON, text(checkout, R.id.txt_nom_magasin));
        assertEquals("alice@exemple.fr", text(checkout, R.id.txt_email));
        assertEquals("0611223344", text(checkout, R.id.txt_tel));
        assertEquals(date, text(checkout, R.id.txt_date));
        assertEquals("45 €", text(checkout, R.id.txt_price));

        // In-store payment is the mode preselected at checkout, so finalise submits it without any
        // card step.
        assertEquals("Paiement en magasin", ((Spinner) checkout.findViewById(R.id.mode_dropDown)).getSelectedItem());
        // The count taken here is also the index at which the new reservation must appear,
        // whatever earlier tests stored.
        int before = backend.reservations().size();
        finalise(checkout);
        // Waiting for the SweetAlertDialog gives the asynchronous submission time to reach the
        // backend before the records are counted.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(before + 1, backend.reservations().size());
        Map<String, String> r = backend.reservations().get(before);
        assertEquals("2", r.get("CodeMagasin"));
        assertEquals("Durand", r.get("NomReservation"));
        assertEquals("Alice", r.get("PrenomReservation"));
        assertEquals("alice@exemple.fr", r.get("EmailReservation"));
        assertEquals("0611223344", r.get("TelReservation"));
        assertEquals(date, r.get("DateReservation"));
        assertEquals("2", r.get("CodeDuree"));
        assertEquals("true", r.get("OptionSerenite"));
        assertEquals("magasin", r.get("ModePaiement"));

        Dialog success = ShadowDialog.getLatestDialog();
        // Confirming the success dialog sends the user back to the service menu.
        success.findViewById(R.id.confirm_button).performClick();
        assertEquals(ServiceChoice.class.getName(), started(checkout));
    }

    @Test
    public void onlinePaymentStopsWhenUnpaidAndStoresReservationWhenPaid() {
        // Online payment is position 1 of the payment spinner. checkout() fills the form with the
        // name Martin and this phone number.
        MagasinCheckoutActivity checkout = checkout("0699887766");
        ((Spinner) checkout.findViewById(R.id.mode_dropDown)).setSelection(1);
        int reservations = backend.reservations().size(), charges = backend.charges().size();
        finalise(checkout);
        StripeFragment stripe = (StripeFragment) checkout.getSupportFragmentManager().findFragmentByTag("StripeFragment");
        assertNotNull(stripe);
        CardInputWidget card = stripe.getView().findViewById(R.id.stripe_card_widget);
        card.setCardNumber("4242424242424242");
        // December two years ahead is a valid future expiry, so the card widget accepts the card.
        card.setExpiryDate(12, Calendar.getInstance().get(Calendar.YEAR) + 2);
        card.setCvcCode("123");
        View validate = stripe.getView().findViewById(R.id.stripe_validate_button);

        // With the paid flag false, the first tap must be turned down with a toast before anything
        // reaches the backend.
        validate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paiement refusé", ShadowToast.getTextOfLatestToast());
        // The pause and the second idle give any background request time to post its result. The
        // unchanged counts below then show that nothing was sent, not merely that nothing has
        // arrived yet.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(charges, backend.charges().size());
        assertEquals(reservations, backend.reservations().size());

        // With the flag set, the same card goes through. The flag is cleared in finally so that a
        // failing wait cannot leave it set for later tests.
        Stripe.setPaidForTests(true);
        try {
            validate.performClick();
            waitFor(() -> backend.reservations().size() > reservations);
        } finally {
            Stripe.setPaidForTests(false);
        }
        assertEquals(charges + 1, backend.charges().size());
        Map<String, String> charge = backend.charges().get(charges);
        // The charge form carries the amount as "2000" and the currency as "eur".
        assertEquals("2000", charge.get("amount"));
        assertEquals("eur", charge.get("currency"));
        Map<String, String> r = backend.reservations().get(reservations);
        assertEquals("enligne", r.get("ModePaiement"));
        assertEquals("0699887766", r.get("TelReservation"));
        assertEquals("Martin", r.get("NomReservation"));
    }

    @Test
    public void failedChargeShowsFailureAndRecordsNoReservation() {
        MagasinCheckoutActivity checkout = checkout("0699887766");
        ((Spinner) checkout.findViewById(R.id.mode_dropDown)).setSelection(1);
        finalise(checkout);
        StripeFragment stripe = (StripeFragment) checkout.getSupportFragmentManager().findFragmentByTag("StripeFragment");
        CardInputWidget card = stripe.getView().findViewById(R.id.stripe_card_widget);
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, Calendar.getInstance().get(Calendar.YEAR) + 2);
        card.setCvcCode("123");
        int reservations = backend.reservations().size();
        Stripe.setPaidForTests(true);
        try {
            // the backend refuses the charge (400 with a body)
            MagasinFinaliserReservation.chargeCost = "0";
            validateAndWait(stripe, reservations);
            // no answer at all: the backend can't be reached
            MagasinFinaliserReservation.chargeCost = "2000";
            // Setting the amount back to a valid one leaves the missing answer as the only cause
            // of the failure.
            offline(() -> validateAndWait(stripe, reservations));
        } finally {
            Stripe.setPaidForTests(false);
        }
    }

    private void validateAndWait(StripeFragment stripe, int reservations) {
        // Counting toasts before the tap lets the wait end on a new toast even if its text matches
        // one already shown.
        int toasts = ShadowToast.shownToastCount();
        stripe.getView().findViewById(R.id.stripe_validate_button).performClick();
        // The wait also ends when a reservation appears. A wrongly accepted payment then fails the
        // assertions below instead of running out the wait.
        waitFor(() -> ShadowToast.shownToastCount() > toasts || backend.reservations().size() > reservations);
        quiet();
        assertEquals("Le paiement a échoué", ShadowToast.getTextOfLatestToast());
        assertEquals(reservations, backend.reservations().size());
    }

    @Test
    public void phoneRowDialsBelowAndroid6() {
        MagasinPlusProchesDetails details = details();
        // below Android 6 the permission is granted at install
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and shared by every test in the process, so it is lowered to 22 only
        // around the tap and restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            click(details, R.id.phone_layout);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent call = shadowOf(details).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0472340811", call.getDataString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void datePickerButtonsFivePixelsLargerOnDenseScreen() throws Exception {
        // The form opens here with no shop extra, since only the date picker is needed.
        MagasinFinaliserReservation form = open(MagasinFinaliserReservation.class);
        click(form, R.id.dateReservationTxt);
        Fragment picker = form.getSupportFragmentManager().findFragmentByTag("FragmentDatePicker");
        // A plain Button in the same context gives the default text size at this density.
        float plain = new Button(form).getTextSize();
        // getTextSize is in pixels. At xhdpi one sp is 2 px at the default font scale, so an
        // increase of 5 sp would show as 10 px; only an increase of exactly 5 px passes.
        for (String b : new String[]{"mCancelButton", "mDecideButton"})
            assertEquals(plain + 5, ((Button) field(DatePickerDialogFragment.class, picker, b)).getTextSize(), 0.01f);
    }

    @Test
    public void checkoutShowsNamesAndEmptyFieldIsRefused() {
        // An empty phone number leaves one required field blank. The backend would refuse it as
        // well, since TelReservation must be non-empty.
        MagasinCheckoutActivity checkout = checkout("");
        assertEquals("Martin", text(checkout, R.id.txt_nom));
        assertEquals("Paul", text(checkout, R.id.txt_prenom));
        int before = backend.reservations().size();
        finalise(checkout);
        String refusal = "A problem has been occured, please verify that you have filled all inputs";
        // The refusal text is compared exactly, wording included.
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, backend.reservations().size());
        // No success dialog may appear after a refusal.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    // ----- the path through the screens -----

    /** Menu → nearest shops, location granted at the prompt near Lyon, rows loaded. */
    private MagasinPlusProches nearest() {
        MagasinChoiceMenu menu = open(MagasinChoiceMenu.class);
        click(menu, R.id.desc_1);
        MagasinPlusProches list = next(menu, MagasinPlusProches.class);
        // Opening the list asks for fine location before it loads any shops.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        Location here = new Location("gps");
        here.setLatitude(45.75);
        here.setLongitude(4.84);
        // The last known GPS position is set before granting, so any location the screen reads
        // after the grant is this point in Lyon.
        shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
        grant(list, asked);
        final ListView rows = list.findViewById(R.id.magainsPlusProchesListView);
        // Rows come from the backend asynchronously. Waiting until one is laid out makes
        // getChildAt(0) usable by callers.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return list;
    }

    /** Nearest shops → the first row tapped → its details. */
    private MagasinPlusProchesDetails details() {
        MagasinPlusProches list = nearest();
        ListView rows = list.findViewById(R.id.magainsPlusProchesListView);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        return next(list, MagasinPlusProchesDetails.class);
    }

    /** The reservation form for the Marseille shop, filled (date typed in), continued to checkout. */
    private MagasinCheckoutActivity checkout(String tel) {
        // Sets the static shop code and name directly instead of walking through the list and
        // details screens. setup() then runs the form's creation with them already in place.
        MagasinPlusProches.codeMagasin = "3";
        MagasinPlusProchesDetails.nameMagasin = "Zenvera Grenier Marseille Vieux-Port";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagasinFinaliserReservation.class)
                .putExtra("MAGASIN_NAME", MagasinPlusProchesDetails.nameMagasin);
        MagasinFinaliserReservation form = Robolectric.buildActivity(MagasinFinaliserReservation.class, intent).setup().get();
        fill(form, "Martin", "Paul", tel);
        ((TextView) form.findViewById(R.id.dateReservationTxt)).setText("15/06/2031");
        // The date is typed as dd/MM/yyyy text rather than chosen in the picker, so these tests
        // skip the dialog.
        click(form, R.id.continuerReservationBtn);
        return next(form, MagasinCheckoutActivity.class);
    }

    private static void fill(Activity form, String nom, String prenom, String tel) {
        ((TextView) form.findViewById(R.id.nomReservationEdt)).setText(nom);
        ((TextView) form.findViewById(R.id.prenomReservationEdt)).setText(prenom);
        ((TextView) form.findViewById(R.id.emailReservationEdt)).setText(prenom.toLowerCase(Locale.ROOT) + "@exemple.fr");
        ((TextView) form.findViewById(R.id.telReservationEdt)).setText(tel);
    }

    /** Taps the checkout's Finaliser button (it has no id: found by its text). */
    private static void finalise(Activity checkout) {
        // Searches the whole window, from the decor view down, for a Button with exactly the
        // Finaliser text. If none is found, the test stops at the assertion.
        View button = find(checkout.getWindow().getDecorView(), checkout.getString(R.string.finaliser));
        assertNotNull(button);
        button.performClick();
        // Idling runs the work the click posted to the main looper, so any screen or fragment it
        // opens is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Depth-first search: the first Button, subclasses included, whose text equals the given
        // text is returned, and null if the tree has none.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The user allows the permission asked at the prompt. */
    private static void grant(Activity a, ShadowActivity.PermissionsRequest asked) {
        // Granting in the shadow application makes later permission checks pass. Calling
        // onRequestPermissionsResult with the request's own code plays the prompt's answer. The
        // screen may rely on either, so both are done.
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        // Looks the field up on the given class rather than on o.getClass(), so a private field
        // declared there is found even when o is a subclass instance.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
