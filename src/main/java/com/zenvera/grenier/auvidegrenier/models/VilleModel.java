package com.zenvera.grenier.auvidegrenier.models;

/**
 * A city as GetVilles returns it. The fields are filled from the JSON.
 */
public class VilleModel {

    private String code_ville;
    private String libelle_ville;
    private String cp;

    public String getCode_ville() {
        return code_ville;
    }

    public String getLibelle_ville() {
        return libelle_ville;
    }

    public String getCp() {
        return cp;
    }
}
