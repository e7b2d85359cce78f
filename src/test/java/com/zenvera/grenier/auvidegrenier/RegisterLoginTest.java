/*
 * Robolectric tests that drive the registration and login screens against the test backend. Each
 * test checks three things: which records the backend stored, what the app kept in
 * ZENVERAApplication, and which screen opened next. The helpers fill and submit the registration
 * form, then poll backend.accounts() for the record whose "email_client" matches. The login test
 * assumes the backend already holds an account for contact@brocante-dupont.fr with code 2.
 */
package com.zenvera.grenier.auvidegrenier;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.UserModel;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceAuthentification;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceInscription;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceTakePhotos;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterLoginTest extends AppTest {

    /**
     * Sets the text directly and does not idle the main looper, so anything the field triggers
     * runs only at a later idle or wait.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the identity fields and submits; the client type is chosen on the spinner first. */
    private static void register(AnnonceInscription a, int clientType, String email) {
        ((Spinner) a.findViewById(R.id.typeclientSpinner)).setSelection(clientType);
        ((Spinner) a.findViewById(R.id.civiliteSpinner)).setSelection(1);
        // Spinner index 0 is later stored as "Particulier" and 1 as "Professionnel". Civility
        // index 1 is stored as "Mme".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // selections reach the listeners
        type(a, R.id.nomInscriptEdt, "Bernard");
        type(a, R.id.prenomInscriptEdt, "Léa");
        type(a, R.id.telInscriptEdt, "0611223344");
        type(a, R.id.emailInscriptEdt, email);
        type(a, R.id.motdepasseInscriptEdt, "secret12");
        click(a, R.id.validerInscritBtn);
    }

    /** The account the backend stored for that e-mail, after waiting for it. */
    private static Map<String, String> stored(String email) {
        // Registration reaches the backend asynchronously, so this polls until the record appears.
        // The lookup is then repeated to return it.
        waitFor(() -> account(email) != null);
        return account(email);
    }

    private static Map<String, String> account(String email) {
        // Linear scan where the first matching record wins. It returns null when no record carries
        // that e-mail.
        for (Map<String, String> a : backend.accounts()) if (email.equals(a.get("email_client"))) return a;
        return null;
    }

    @Test
    public void job5_registerStoresTheAccountThenOpensLogin() {
        AnnonceAuthentification login = open(AnnonceAuthentification.class);
        click(login, R.id.inscriptionAuthLink);
        AnnonceInscription reg = next(login, AnnonceInscription.class);
        register(reg, 0, "lea.bernard@exemple.fr");
        Map<String, String> a = stored("lea.bernard@exemple.fr");
        assertEquals("Particulier", a.get("type_client"));
        assertEquals("Mme", a.get("civilite_client"));
        assertEquals("Bernard", a.get("nom_client"));
        assertEquals("Léa", a.get("prenom_client"));
        assertEquals("0611223344", a.get("tel_client"));
        assertEquals("secret12", a.get("password_client"));
        // Waits until the registration screen has started an activity after the account was
        // stored. next then requires that activity to be the login screen.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        next(reg, AnnonceAuthentification.class);
    }

    @Test
    public void job6_loginKeepsTheAccountThenOpensPhotos() {
        AnnonceAuthentification login = open(AnnonceAuthentification.class);
        type(login, R.id.emailAuthEdt, "contact@brocante-dupont.fr");
        type(login, R.id.motdepasseAuthEdt, "chineuse69");
        click(login, R.id.connexionAuthBtn);
        // A started activity marks a successful login. By then UserData has been filled from the
        // backend's answer.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        UserModel user = ZENVERAApplication.UserData;
        assertEquals("2", user.getCode_client());
        assertEquals("contact@brocante-dupont.fr", user.getEmail_client());
        assertEquals("Professionnel", user.getType_client());
        assertEquals("Brocante Dupont", user.getNom_entreprise());
        assertEquals("contact@brocante-dupont.fr", ZENVERAApplication.RecapDataAnnonce.getUserEmail());
        next(login, AnnonceTakePhotos.class);
    }

    @Test
    public void invalidEmailStopsRegistrationAndLogin() throws InterruptedException {
        // Taken before anything is submitted, so the final count proves no account was added.
        int accounts = backend.accounts().size();
        AnnonceInscription reg = open(AnnonceInscription.class);
        // An address with no domain after "@" must be rejected with an error on the field itself.
        register(reg, 0, "lea.bernard@");
        assertEquals("Invalid email", String.valueOf(((EditText) reg.findViewById(R.id.emailInscriptEdt)).getError()));

        // Resetting UserData means a null code_client at the end shows that no login answer was
        // applied.
        ZENVERAApplication.UserData = new UserModel();
        AnnonceAuthentification login = open(AnnonceAuthentification.class);
        type(login, R.id.emailAuthEdt, "julien.martin.exemple.fr");
        type(login, R.id.motdepasseAuthEdt, "grenier75");
        click(login, R.id.connexionAuthBtn);
        assertEquals(login.getString(R.string.auth_email_invalide),
                String.valueOf(((EditText) login.findViewById(R.id.emailAuthEdt)).getError()));

        // Time for any request sent to come back: none may have been stored or answered.
        Thread.sleep(500);
        // The sleep gives any background request time to finish. Idling then runs whatever
        // callbacks it posted, so a late answer would show up in the checks below.
        shadowOf(login.getMainLooper()).idle();
        assertEquals(accounts, backend.accounts().size());
        // getNextStartedActivity pops the next recorded intent. Null here means neither screen
        // navigated.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ZENVERAApplication.UserData.getCode_client());
    }

    @Test
    public void companyFieldsGoOutOnlyForProfessionalsAndAnEmailRegistersOnce() {
        AnnonceInscription reg = open(AnnonceInscription.class);
        type(reg, R.id.nomEntrepriseEdt, "Bernard Antiquités");
        type(reg, R.id.numSiretteEdt, "55210055400013");
        type(reg, R.id.descriptionEntrepriseEdt, "Meubles de famille");
        type(reg, R.id.siteWebEdt, "www.bernard-antiquites.fr");
        // The company fields are filled before Professionnel (index 1) is chosen, and all four are
        // expected in the stored record.
        register(reg, 1, "pro.bernard@exemple.fr");
        Map<String, String> pro = stored("pro.bernard@exemple.fr");
        assertEquals("Professionnel", pro.get("type_client"));
        assertEquals("Bernard Antiquités", pro.get("nom_entreprise"));
        assertEquals("55210055400013", pro.get("num_sirette"));
        assertEquals("Meubles de famille", pro.get("description_entreprise"));
        assertEquals("www.bernard-antiquites.fr", pro.get("site_web"));

        // Back to a private client: the company fields, still typed, stay out of the request.
        register(reg, 0, "prive.bernard@exemple.fr");
        Map<String, String> prive = stored("prive.bernard@exemple.fr");
        assertEquals("Particulier", prive.get("type_client"));
        // nom_entreprise still goes out, but empty, while the other three company keys are absent
        // from the request.
        assertEquals("", prive.get("nom_entreprise"));
        for (String k : new String[]{"num_sirette", "description_entreprise", "site_web"})
            assertFalse(k, prive.containsKey(k));

        // The same e-mail again: refused, the toast shows and the screen stays.
        final int[] opened = {0}; // the two accepted registrations opened the login screen
        // Each getNextStartedActivity call pops one intent, so the loop drains and counts them
        // until both login openings are seen. This leaves the queue empty, so the final null check
        // reflects only the third registration.
        waitFor(() -> {
            while (shadowOf(reg).getNextStartedActivity() != null) opened[0]++;
            return opened[0] == 2;
        });
        int accounts = backend.accounts().size();
        register(reg, 0, "prive.bernard@exemple.fr");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is matched exactly, including its double space.
        assertEquals("Erreur, veuillez vérifier  vos informations!", ShadowToast.getTextOfLatestToast());
        assertEquals(accounts, backend.accounts().size());
        // No login screen is started for the refused duplicate.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
