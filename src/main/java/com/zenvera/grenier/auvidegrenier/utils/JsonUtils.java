package com.zenvera.grenier.auvidegrenier.utils;

import com.zenvera.grenier.auvidegrenier.models.AnnonceCategoriesModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * Returns the labels of the given categories, in their order, and stores the sub-categories
     * of each under its label (an empty list for a leaf). A null list gives an empty list. No
     * "all" entry is added here: the screens add it themselves.
     */
    public static ArrayList<String> PopulateCategorieSpinner(List<AnnonceCategoriesModel> categories,
                                                             Map<String, List<AnnonceCategoriesModel>> mapping) {
        ArrayList<String> values = new ArrayList<>();
        if (categories == null) {
            return values;
        }
        for (AnnonceCategoriesModel categorie : categories) {
            values.add(categorie.getValue());
            AnnonceCategoriesModel[] children = categorie.getListCategorie();
            mapping.put(categorie.getValue(), children == null
                    ? new ArrayList<AnnonceCategoriesModel>()
                    : new ArrayList<>(Arrays.asList(children)));
        }
        return values;
    }
}
