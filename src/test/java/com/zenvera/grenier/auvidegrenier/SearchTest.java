package com.zenvera.grenier.auvidegrenier;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.view.annonce.ConsultezAnnonce;
import com.zenvera.grenier.auvidegrenier.view.annonce.ConsultezAnnonceRechercheResultat;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.androidnetworking.AndroidNetworking;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {
    private static final String ALL = "Toute catégories";

    @Test
    public void job3_searchFormShowsMatchingAdsOrNoResult() {
        ConsultezAnnonce form = form();
        assertEquals(asList(ALL, "Véhicules", "Maison", "Loisirs", "Divers"), items(form, 0));
        pick(form, 0, "Véhicules");
        assertEquals(asList(ALL, "Voitures", "Deux-roues"), items(form, 1));
        pick(form, 1, "Voitures");
        assertEquals(asList(ALL, "Citadines", "Berlines", "SUV"), items(form, 2));
        pick(form, 2, "Citadines");

        AutoCompleteTextView ville = form.findViewById(R.id.consult_ville_id);
        ville.requestFocus();
        ville.setText("Lyo");
        waitFor(() -> ville.getAdapter().getCount() == 1);
        ville.showDropDown(); // the suggestions filtered from the text drop down (Robolectric doesn't open them itself)
        ListPopupWindow suggestions = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals("69001 Lyon", suggestions.getListView().getAdapter().getItem(0));
        suggestions.performItemClick(0);
        assertEquals("69001 Lyon", ville.getText().toString());

        ((SeekBar) form.findViewById(R.id.consult_radius)).setProgress(50);
        assertEquals("(50 Km)", text(form, R.id.rayon_km));
        type(form, R.id.consulter_annone_mot_cle, "clio");
        type(form, R.id.consulter_prix_min, "5000");
        type(form, R.id.consulter_prix_max, "8000");
        ConsultezAnnonceRechercheResultat results = search(form);
        List<List<String>> rows = rows(results);
        assertEquals(rows.size() + " annonces trouvées!", text(results, R.id.totalCountSearch));
        assertTrue(rows.toString(), rows.contains(asList("Renault Clio IV 2015", "7500 €", "Lyon", "03/03/2024")));
        for (List<String> row : rows)
            assertTrue(row.toString(), row.get(0).toLowerCase().contains("clio") && row.get(2).matches("Lyon|Villeurbanne"));
        assertEquals(View.INVISIBLE, results.findViewById(R.id.aucune_res).getVisibility());

        type(form, R.id.consulter_annone_mot_cle, "introuvable");
        results = search(form);
        assertEquals("0 annonces trouvées!", text(results, R.id.totalCountSearch));
        assertTrue(rows(results).isEmpty());
        assertEquals(View.VISIBLE, results.findViewById(R.id.aucune_res).getVisibility());
        assertEquals(results.getString(R.string.aucun_resultat), text(results, R.id.aucune_res));
    }

    @Test
    public void job4_filterKeepsRowsWhoseTitleOrPriceHoldTheText() {
        ConsultezAnnonce form = form();
        type(form, R.id.consulter_prix_min, "100");
        type(form, R.id.consulter_prix_max, "400");
        ConsultezAnnonceRechercheResultat results = search(form);
        List<String> all = titles(results);
        assertTrue(all.containsAll(asList("Canapé cuir 3 places", "Vélo de route taille M", "Lave-linge Bosch 8 kg")));

        type(results, R.id.annonce_search_edt, "CANAP");
        List<String> kept = titles(results);
        assertTrue(kept.contains("Canapé cuir 3 places"));
        assertFalse(kept.contains("Vélo de route taille M") || kept.contains("Lave-linge Bosch 8 kg"));

        type(results, R.id.annonce_search_edt, "180");
        kept = titles(results);
        assertTrue(kept.contains("Vélo de route taille M"));
        assertFalse(kept.contains("Canapé cuir 3 places") || kept.contains("Lave-linge Bosch 8 kg"));

        // Cleared: every loaded row again; the page past the last asked then keeps the field and hides "no result"
        type(results, R.id.annonce_search_edt, "");
        quiet();
        assertEquals(all, titles(results));
        assertEquals(View.INVISIBLE, results.findViewById(R.id.aucune_res).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.annonce_search_edt).getVisibility());
    }

    /** Leaf levels hide the spinners below and a level changed above sends 0 for them; city lookup. */
    @Test
    public void cascadeHidesChildlessLevelsAndSendsZeroForThem() {
        ConsultezAnnonce form = form();
        pick(form, 0, "Loisirs");
        pick(form, 1, "Sports");
        pick(form, 2, "Vélos");
        pick(form, 0, "Divers");
        assertEquals(View.GONE, spinner(form, 1).getVisibility());
        assertEquals(View.GONE, spinner(form, 2).getVisibility());
        // Divers with levels 2 and 3 sent as 0 (not Sports > Vélos' keys): the boxes
        assertTrue(titles(search(form)).contains("Lot de cartons de déménagement"));

        pick(form, 0, "Véhicules");
        pick(form, 1, "Voitures");
        pick(form, 2, "SUV");
        pick(form, 0, "Maison");
        assertEquals(asList(ALL, "Ameublement", "Électroménager"), items(form, 1));
        assertEquals(View.GONE, spinner(form, 2).getVisibility());
        pick(form, 1, "Électroménager");
        assertEquals(View.VISIBLE, spinner(form, 1).getVisibility());
        assertEquals(View.GONE, spinner(form, 2).getVisibility());
        // Maison > Électroménager with level 3 sent as 0 (not SUV's key): the washing machine.
        List<String> found = titles(search(form));
        assertTrue(found.toString(), found.contains("Lave-linge Bosch 8 kg"));
        for (Map<String, Object> ad : backend.ads())
            if (found.contains(ad.get("libelle_annonce"))) assertEquals("22", ad.get("code_categorie_2"));

        pick(form, 0, ALL);
        assertEquals(View.GONE, spinner(form, 1).getVisibility());
        assertEquals(View.GONE, spinner(form, 2).getVisibility());
        // "Toute catégories" filters nothing: the other categories' ads come back
        assertTrue(titles(search(form)).contains("Renault Clio IV 2015"));

        assertEquals("1", form.getVilleByLibelle("75001 Paris").getCode_ville());
        assertNull(form.getVilleByLibelle("Paris"));
    }

    /** Level 3 starts on its "all" entry as the levels above do, and a name of two branches gives the shown one's key; a picked city the field no longer shows isn't sent. */
    @Test
    public void level3AllEntryAndClearedCityFilterNothing() {
        ConsultezAnnonce form = form();
        pick(form, 0, "Véhicules");
        pick(form, 1, "Deux-roues");
        assertEquals(asList(ALL, "Motos", "Scooters", "Accessoires"), items(form, 2));
        // Deux-roues as a whole, not its first sub-category (Motos): the scooter
        assertTrue(titles(search(form)).contains("Scooter Peugeot 50 cm3"));
        pick(form, 2, "Motos");
        assertFalse(titles(search(form)).contains("Scooter Peugeot 50 cm3"));
        pick(form, 2, ALL);
        assertTrue(titles(search(form)).contains("Scooter Peugeot 50 cm3"));
        pick(form, 0, "Loisirs");
        pick(form, 1, "Sports");
        pick(form, 2, "Accessoires");
        assertEquals("323", search(form).getIntent().getStringExtra("Cat3"));

        pick(form, 0, ALL);
        type(form, R.id.consulter_prix_min, "100");
        type(form, R.id.consulter_prix_max, "400");
        AutoCompleteTextView ville = form.findViewById(R.id.consult_ville_id);
        ville.requestFocus();
        ville.setText("Lyo");
        waitFor(() -> ville.getAdapter().getCount() == 1);
        ville.showDropDown();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertFalse(titles(search(form)).contains("Canapé cuir 3 places")); // Lyon's ads only
        ville.setText(""); // cleared after the pick: every city's ads, the Paris sofa among them
        assertTrue(titles(search(form)).contains("Canapé cuir 3 places"));
    }

    @Test
    public void resultsAskNextPageAtBottomUntilTotalCount() throws Exception {
        OkHttpClient http = new OkHttpClient();
        for (int i = 1; i <= 60; i++) {
            FormBody ad = new FormBody.Builder().add("TitleAnnonce", "Lot pagination " + i)
                    .add("DescriptionAnnonce", "pagination").add("VilleAnnonce", "5").add("PrixAnnonce", "" + i).build();
            try (Response r = http.newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + backend.port() + "/api/ZenveRaGreneir/AddAnnonce/").post(ad).build()).execute()) {
                assertTrue(r.isSuccessful());
            }
        }
        ConsultezAnnonce form = form();
        type(form, R.id.consulter_annone_mot_cle, "pagination");
        type(search(form), R.id.annonce_search_edt, "Lot"); // filtering stays with that results screen
        ConsultezAnnonceRechercheResultat results = search(form);
        assertEquals("60 annonces trouvées!", text(results, R.id.totalCountSearch));
        ListView list = results.findViewById(R.id.consult_annonce_listView);
        assertEquals(50, list.getAdapter().getCount());

        scroll(list, 10, 50); // not at the bottom: no request
        assertEquals(View.GONE, results.findViewById(R.id.progressBarLoading).getVisibility());
        assertEquals(50, list.getAdapter().getCount());
        AbsListView.OnScrollListener atBottom = shadowOf(list).getOnScrollListener();
        quiet();
        Dispatcher calls = AndroidNetworking.CLIENT.dispatcher();
        synchronized (backend) { // the backend answers nothing meanwhile: page 2's request is cut off, a network failure
            scroll(list, 40, 50);
            waitFor(() -> calls.runningCalls().stream().anyMatch(c -> c.request().url().encodedPath().endsWith("ByCategories")));
            calls.cancelAll();
        }
        quiet();
        assertEquals(50, list.getAdapter().getCount()); // the next scroll asks page 2 again
        atBottom.onScroll(list, 40, 10, 50); // last row on screen: page 2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        atBottom.onScroll(list, 40, 10, 50); // still at the bottom: one more load queued
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getCount() == 60);
        assertEquals("Lot pagination 1", titles(results).get(59));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the queued load asks the empty page past the last
        quiet();
        scroll(list, 50, 60); // all TotalCount rows held: no more request
        assertEquals(View.GONE, results.findViewById(R.id.progressBarLoading).getVisibility());
        assertEquals(60, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, results.findViewById(R.id.aucune_res).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.annonce_search_edt).getVisibility());
    }

    // ----- helpers -----

    /** The search form once the city list and the category tree have come back. */
    private static ConsultezAnnonce form() {
        waitFor(() -> !ZENVERAApplication.Villes.isEmpty());
        ConsultezAnnonce form = open(ConsultezAnnonce.class);
        waitFor(() -> spinner(form, 0).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static Spinner spinner(Activity a, int level) {
        return a.findViewById(new int[]{R.id.consult_cat1, R.id.consult_cat2, R.id.consult_cat3}[level]);
    }

    private static List<String> items(Activity a, int level) {
        Spinner s = spinner(a, level);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) out.add(s.getAdapter().getItem(i).toString());
        return out;
    }

    private static void pick(Activity a, int level, String value) {
        int position = items(a, level).indexOf(value);
        assertTrue(value, position >= 0);
        spinner(a, level).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks Rechercher and opens the results screen the app started, once its answer is shown. */
    private static ConsultezAnnonceRechercheResultat search(Activity form) {
        click(form, R.id.recherche_btn);
        ConsultezAnnonceRechercheResultat results = next(form, ConsultezAnnonceRechercheResultat.class);
        waitFor(() -> !text(results, R.id.totalCountSearch).isEmpty()
                && results.findViewById(R.id.progressBarLoading).getVisibility() == View.GONE);
        return results;
    }

    /** The texts of each row of the results list, as the list's adapter draws them. */
    private static List<List<String>> rows(Activity results) {
        ListView list = results.findViewById(R.id.consult_annonce_listView);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    private static List<String> titles(Activity results) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(results)) out.add(row.get(0));
        return out;
    }

    /** Scrolls as the list reports it (the rows from `first` on are on screen), then waits out the 2 s delay. */
    private static void scroll(ListView list, int first, int total) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScroll(list, first, 10, total);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
