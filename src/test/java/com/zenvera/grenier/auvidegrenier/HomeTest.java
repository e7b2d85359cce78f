/*
 * Checks the first screen: each of the two service buttons starts its service's home screen, read
 * back from the intent the click leaves on the home activity.
 */
package com.zenvera.grenier.auvidegrenier;

import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.annonce.AnnonceServiceChoice;
import com.zenvera.grenier.auvidegrenier.view.magasin.MagasinChoiceMenu;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {
    @Test
    public void job1_homeOpensEachService() {
        ServiceChoice home = open(ServiceChoice.class);
        click(home, R.id.service_annoncesBtn);
        assertEquals(AnnonceServiceChoice.class.getName(), started(home));
        // started read and removed the first intent, so this check sees only the one the stand
        // button leaves.
        click(home, R.id.service_magasinsBtn);
        assertEquals(MagasinChoiceMenu.class.getName(), started(home));
    }
}
