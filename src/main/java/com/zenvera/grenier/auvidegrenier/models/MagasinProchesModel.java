/*
 * Read-only holder for one magasin entry. The constructor fills it once and getters expose the
 * values; there are no setters, so a change means building a new instance.
 */
package com.zenvera.grenier.auvidegrenier.models;

public class MagasinProchesModel {

    private String code_magasin;
    private String libelle_magasin;
    /**
     * distance is a String, so sorting entries by it compares text rather than numbers; for
     * example, "10" sorts before "9". Callers must parse it to get numeric order.
     */
    private String distance;
    private String nbr_emplacement_magasin;
    private String email_magasin;
    private String adresse_magasin;
    private String tel_magasin;
    private String image_magasin;
    private String horaire_magasin;
    private String lan_magasin;
    private String lon_magasin;
    private String ordre;

    /**
     * Takes seven String arguments in a row (code, libelle, distance, email, adresse, tel, image),
     * so a swapped pair goes unnoticed by the compiler. None of them is checked for null.
     */
    public MagasinProchesModel(String code_magasin, String libelle_magasin, String distance, String email_magasin, String adresse_magasin, String tel_magasin, String image_magasin) {
        this.code_magasin = code_magasin;
        this.libelle_magasin = libelle_magasin;
        this.distance = distance;
        this.email_magasin = email_magasin;
        this.adresse_magasin = adresse_magasin;
        this.tel_magasin = tel_magasin;
        this.image_magasin = image_magasin;
    }

    public String getLibelle_magasin() {
        return libelle_magasin;
    }

    public String getDistance() {
        return distance;
    }

    public String getEmail_magasin() {
        return email_magasin;
    }

    public String getAdresse_magasin() {
        return adresse_magasin;
    }

    public String getTel_magasin() {
        return tel_magasin;
    }

    public String getImage_magasin() {
        return image_magasin;
    }

    public String getCode_magasin() {
        return code_magasin;
    }
}
