/*
 * Drives the drawer screens of both services and the ads home through Robolectric and checks where
 * each tap leads. Screens are opened directly or followed from the intent a tap left, and each
 * check reads that intent with started, which also removes it, so every tap is checked against its
 * own intent. The ads-home test waits for network answers from the test backend before reading the
 * shown texts.
 */
package com.zenvera.grenier.auvidegrenier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.view.Privacy;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceAuthentification;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceConditions;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceContact;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceInscription;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnoncePresentation;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceTakePhotos;
import com.zenvera.grenier.auvidegrenier.view.annonce.ConsultezAnnonce;
import com.zenvera.grenier.auvidegrenier.view.annonce.ConsultezAnnonceRechercheResultat;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinChoiceMenu;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinConditions;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinContact;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinFinaliserReservation;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinPhotos;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinPlusProches;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinPlusProchesDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {
    /** First-commit screens whose privacy link has no listener (reported to the lead, not checked here). */

    @Test
    public void job2_adsHomeShowsCountAndCategoriesAndOpensSearchAndLogin() {
        ServiceChoice start = open(ServiceChoice.class);
        click(start, R.id.service_annoncesBtn);
        AnnonceServiceChoice home = next(start, AnnonceServiceChoice.class);
        TextView count = home.findViewById(R.id.consulter_annonce_number);
        TextView categories = home.findViewById(R.id.deposer_annonce_info);
        // Both texts are filled by network answers, so the check waits until the count has its
        // final prefix and the categories text is not empty.
        waitFor(() -> count.getText().toString().startsWith("Parmis") && categories.getText().length() > 0);
        // Runs of whitespace are collapsed to single spaces since the shown text may break lines;
        // the expected count is the number of ads the backend holds.
        assertEquals("Parmis les " + backend.ads().size() + " annonces en ligne...",
                count.getText().toString().replaceAll("\\s+", " "));
        // Each category is followed by a comma, the last one included.
        assertEquals("Véhicules,Maison,Loisirs,Divers,", categories.getText().toString());
        click(home, R.id.consulter_annonceBtn);
        assertEquals(ConsultezAnnonce.class.getName(), started(home));
        click(home, R.id.deposez_annonceBtn);
        assertEquals(AnnonceAuthentification.class.getName(), started(home));
    }

    @Test
    public void job12_informationScreensShowTheirText() {
        // Each row holds the screen, then its title and text string ids.
        Object[][] screens = {
                {AnnoncePresentation.class, R.string.presentation, R.string.presentation_texte},
                {AnnonceConditions.class, R.string.annonce_conditions_titre, R.string.annonce_conditions_texte},
                {Privacy.class, R.string.privacy_titre, R.string.privacy_texte},
                {AnnonceContact.class, R.string.annonce_contact_titre, R.string.annonce_contact_texte},
                {MagasinConditions.class, R.string.magasin_conditions_titre, R.string.magasin_conditions_texte},
                {MagasinContact.class, R.string.magasin_contact_titre, R.string.magasin_contact_texte}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked") Activity a = open((Class<? extends Activity>) s[0]);
            // texts walks the content view and keeps only visible TextViews, so a hidden view
            // holding the string would not count.
            List<String> shown = texts(a.findViewById(android.R.id.content));
            // Index 1 is the title and 2 the text; the failure message lists everything that was
            // shown.
            for (int i = 1; i < 3; i++)
                assertTrue(s[0] + " " + shown, shown.contains(a.getString((Integer) s[i])));
        }
    }

    /** Every drawer screen of both services: menu entries, the two links, back closing the drawer first. */
    @Test
    public void job13_drawerEntriesAndLinksOpenTheirScreensAndBackClosesTheDrawerFirst() {
        // Which list a screen is in decides the menu, the conditions link and the conditions
        // screen it is checked against.
        List<Class<? extends Activity>> ads = asList(AnnonceServiceChoice.class, ConsultezAnnonce.class,
                ConsultezAnnonceRechercheResultat.class, AnnonceAuthentification.class, AnnonceInscription.class,
                AnnonceTakePhotos.class, AnnoncePresentation.class, AnnonceConditions.class, AnnonceContact.class);
        List<Class<? extends Activity>> stands = asList(MagasinChoiceMenu.class, MagasinPlusProches.class,
                MagasinPlusProchesDetails.class, MagasinPhotos.class, MagasinFinaliserReservation.class,
                MagasinConditions.class, MagasinContact.class);
        // Expected targets of the menu items in menu order, index for index.
        List<Class<?>> adsMenu = asList(ServiceChoice.class, ConsultezAnnonce.class, AnnonceAuthentification.class,
                AnnonceContact.class, AnnoncePresentation.class);
        List<Class<?>> standsMenu = asList(ServiceChoice.class, MagasinChoiceMenu.class, MagasinPlusProches.class,
                MagasinPhotos.class, MagasinContact.class);
        List<Class<? extends Activity>> all = new ArrayList<>(ads);
        all.addAll(stands);
        for (Class<? extends Activity> screen : all) {
            boolean ad = ads.contains(screen);
            // Every screen gets the same four extras set to "0", so any that reads category or
            // Rayon extras on start finds a value.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("Cat1", "0").putExtra("Cat2", "0").putExtra("Cat3", "0").putExtra("Rayon", "0");
            Activity a = Robolectric.buildActivity(screen, intent).setup().get();
            NavigationView nav = a.findViewById(R.id.nav_view);
            List<Class<?>> menu = ad ? adsMenu : standsMenu;
            // A menu with an extra or missing item fails here, before the per-item loop.
            assertEquals(menu.size(), nav.getMenu().size());
            for (int i = 0; i < menu.size(); i++) {
                // Runs the item as if tapped; started then reads and removes the intent it left,
                // so the next item begins with an empty record.
                nav.getMenu().performIdentifierAction(nav.getMenu().getItem(i).getItemId(), 0);
                String opened = started(a);
                // A screen's own entry may open it again or just close the drawer.
                if (menu.get(i) != screen || opened != null)
                    assertEquals(screen.getSimpleName() + " entry " + i, menu.get(i).getName(), opened);
            }
            // The conditions link is a view inside the drawer, looked up by the same id that the
            // service's conditionsLink returns.
            nav.findViewById(ad ? R.id.annonce_condition_general : R.id.magasin_condition_general).performClick();
            assertEquals(screen.getSimpleName(), (ad ? AnnonceConditions.class : MagasinConditions.class).getName(), started(a));
            // privacy_condition is shared by both services and must lead to Privacy on every
            // screen.
            nav.findViewById(R.id.privacy_condition).performClick();
            assertEquals(screen.getSimpleName(), Privacy.class.getName(), started(a));

            DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
            // The drawer is opened with the screen's own button rather than programmatically, so
            // the button wiring is checked too.
            click(a, R.id.drawer_btn);
            settle(drawer);
            assertTrue(screen.getSimpleName(), drawer.isDrawerOpen(GravityCompat.START));
            // The first back must only close the drawer: the screen stays unfinished.
            a.onBackPressed();
            settle(drawer);
            assertFalse(screen.getSimpleName(), drawer.isDrawerOpen(GravityCompat.START));
            assertFalse(screen.getSimpleName(), a.isFinishing());
            // With the drawer closed, back finishes the screen.
            a.onBackPressed();
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
    }

    /** A DrawerLayout only finishes moving when its scroll is computed frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms move the looper clock 1.6 s; computeScroll after each frame advances
        // the drawer animation, so it ends fully open or closed before the check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
