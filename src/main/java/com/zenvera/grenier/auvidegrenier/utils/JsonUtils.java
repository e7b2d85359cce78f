package com.zenvera.grenier.auvidegrenier.utils;

import com.zenvera.grenier.auvidegrenier.models.AnnonceCategoriesModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * Renvoie les libellés des catégories données, dans leur ordre, et range les sous-catégories
     * de chacune sous son libellé (une liste vide pour une feuille). Une liste nulle donne une
     * liste vide. Aucune entrée "toutes" n'est ajoutée ici : les écrans l'ajoutent eux-mêmes.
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
