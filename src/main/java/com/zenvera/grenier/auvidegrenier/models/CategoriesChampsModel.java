/*
 * Immutable record of nine strings, built once through the constructor and read back through
 * getters. There are no setters, so a change means building a new instance. It pairs a
 * code_categorie_champs with the four category codes it belongs to, plus a libelle, a type and two
 * value strings, all kept as text.
 */
package com.zenvera.grenier.auvidegrenier.models;

public class CategoriesChampsModel {

    private String code_categorie_champs;
    private String code_categorie;
    private String code_categorie_2;
    private String code_categorie_3;
    private String code_categorie_4;
    private String libelle_categorie_champs;
    private String type_categorie_champs;
    /**
     * val_categorie_champs and valuechamps are separate fields with separate getters, and nothing
     * in this class links one to the other.
     */
    private String val_categorie_champs;
    private String valuechamps;


    /**
     * Takes nine String parameters in a row, so the compiler cannot catch two swapped arguments.
     * The order is code_categorie_champs, the four category codes, libelle, type,
     * val_categorie_champs and then valuechamps. None is checked, so any of them may be null.
     */
    public CategoriesChampsModel(String code_categorie_champs, String code_categorie, String code_categorie_2, String code_categorie_3, String code_categorie_4, String libelle_categorie_champs, String type_categorie_champs, String val_categorie_champs, String valuechamps) {
        this.code_categorie_champs = code_categorie_champs;
        this.code_categorie = code_categorie;
        this.code_categorie_2 = code_categorie_2;
        this.code_categorie_3 = code_categorie_3;
        this.code_categorie_4 = code_categorie_4;
        this.libelle_categorie_champs = libelle_categorie_champs;
        this.type_categorie_champs = type_categorie_champs;
        this.val_categorie_champs = val_categorie_champs;
        this.valuechamps = valuechamps;
    }

    public String getValuechamps() {
        return valuechamps;
    }

    public String getCode_categorie_champs() {
        return code_categorie_champs;
    }

    public String getCode_categorie() {
        return code_categorie;
    }

    public String getCode_categorie_2() {
        return code_categorie_2;
    }

    public String getCode_categorie_3() {
        return code_categorie_3;
    }

    public String getCode_categorie_4() {
        return code_categorie_4;
    }

    public String getLibelle_categorie_champs() {
        return libelle_categorie_champs;
    }

    public String getType_categorie_champs() {
        return type_categorie_champs;
    }

    public String getVal_categorie_champs() {
        return val_categorie_champs;
    }
}
