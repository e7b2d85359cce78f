/*
 * Plain bean of four strings describing one option: a code, a libelle, a prix and a day count. Any
 * arithmetic on prix_option or nb_jour_option needs the caller to parse it first, and parsing
 * throws on text that is not a number. Every field is null until set.
 */
package com.zenvera.grenier.auvidegrenier.models;

public class CoutOptionsModel {

    private String code_option;
    private String libelle_option;
    private String prix_option;
    private String nb_jour_option;

    public String getCode_option() {
        return code_option;
    }

    public void setCode_option(String code_option) {
        this.code_option = code_option;
    }

    public String getLibelle_option() {
        return libelle_option;
    }

    public void setLibelle_option(String libelle_option) {
        this.libelle_option = libelle_option;
    }

    public String getPrix_option() {
        return prix_option;
    }

    public void setPrix_option(String prix_option) {
        this.prix_option = prix_option;
    }

    public String getNb_jour_option() {
        return nb_jour_option;
    }

    public void setNb_jour_option(String nb_jour_option) {
        this.nb_jour_option = nb_jour_option;
    }
}
