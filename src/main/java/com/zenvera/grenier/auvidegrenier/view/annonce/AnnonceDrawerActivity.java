/*
 * Gives the annonce screens their drawer targets by answering the three hooks of DrawerActivity.
 * The hooks name the view used as the conditions link, the screen that link opens, and the screen
 * each menu item id opens. Subclasses such as the conditions and contact screens then only set
 * their layout and texts.
 */
package com.zenvera.grenier.auvidegrenier.view.annonce;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.view.DrawerActivity;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

/**
 * Drawer of the annonce screens added with the missing screens (authentification, conditions,
 * contact): same menu and links as AnnoncePresentation.
 */
public abstract class AnnonceDrawerActivity extends DrawerActivity {

    @Override
    protected int conditionsLink() {
        return R.id.annonce_condition_general;
    }

    @Override
    protected Class<?> conditionsScreen() {
        return AnnonceConditions.class;
    }

    @Override
    protected Class<?> screenFor(int id) {
        // Ids are compared in the same order as the menu items that NavigationTest checks, index
        // for index; an id not listed here, such as annonce_condition_general, gets null.
        if (id == R.id.nav_accueil)
            return ServiceChoice.class;
        else if (id == R.id.nav_consult_annonces)
            return ConsultezAnnonce.class;
        else if (id == R.id.nav_depose_annonce)
            return AnnonceAuthentification.class;
        else if (id == R.id.annonce_contact)
            return AnnonceContact.class;
        else if (id == R.id.nav_presentation_annonces)
            return AnnoncePresentation.class;
        return null;
    }
}
