/*
 * Gives the stand screens their drawer targets by answering the three hooks of DrawerActivity. The
 * hooks name the view used as the conditions link, the screen it opens, and the screen each menu
 * item id opens. The subclasses then only set their layout and content.
 */
package com.zenvera.grenier.auvidegrenier.view.magasin;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.view.DrawerActivity;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

/**
 * Drawer of the stand screens added with the missing screens (conditions, contact, photos,
 * reservation): same menu and links as MagasinPlusProchesDetails.
 */
public abstract class MagasinDrawerActivity extends DrawerActivity {

    @Override
    protected int conditionsLink() {
        return R.id.magasin_condition_general;
    }

    @Override
    protected Class<?> conditionsScreen() {
        return MagasinConditions.class;
    }

    @Override
    protected Class<?> screenFor(int id) {
        // Ids are compared in the order of the menu items that NavigationTest checks, index for
        // index; any id not listed here, the conditions link included, gets null.
        if (id == R.id.choix_service)
            return ServiceChoice.class;
        else if (id == R.id.etapes)
            return MagasinChoiceMenu.class;
        else if (id == R.id.magazin_proche)
            return MagasinPlusProches.class;
        else if (id == R.id.magasin_photos)
            return MagasinPhotos.class;
        else if (id == R.id.magasin_contact)
            return MagasinContact.class;
        return null;
    }
}
