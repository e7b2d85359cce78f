/*
 * Mutable bean that gathers the values of one annonce before it is sent: text fields, an int price
 * and ville, coordinates kept as strings, and four category levels. Every field is a String or an
 * int, so an instance serializes whole. Getters and setters only store and return values, with no
 * validation and no required order of calls.
 */
package com.zenvera.grenier.auvidegrenier.models;

import java.io.Serializable;

public class AnnonceToSendModel implements Serializable {
    /**
     * CodeClient, TitleAnnonce, Latitude and Longitude are set to null explicitly, which is also
     * the default Java gives DescriptionAnnonce and TelAnnonce. Readers must expect null on any of
     * these until its setter has run.
     */
    private String CodeClient = null;
    private String TitleAnnonce = null;
    private String DescriptionAnnonce;
    private int VilleAnnonce;
    private String Latitude = null;
    private String Longitude = null;
    private String TelAnnonce;
    /**
     * A String holding "false" by default, not a boolean, so code comparing it must match the
     * exact text. setAfficherTel accepts any string without checking it.
     */
    private String AfficherTel = "false";
    /**
     * An int, so the price has no fractional part, and anything above Integer.MAX_VALUE cannot be
     * stored.
     */
    private int PrixAnnonce;

    /**
     * All four category levels default to 0. A level left unset reads the same as one set with
     * setCategorie(0), so 0 cannot be told apart from "not set".
     */
    private int Categorie = 0;
    private int Categorie2 = 0;
    private int Categorie3 = 0;
    private int Categorie4 = 0;

    public String getCodeClient() {
        return CodeClient;
    }

    public void setCodeClient(String codeClient) {
        CodeClient = codeClient;
    }

    public int getCategorie() {
        return Categorie;
    }

    public void setCategorie(int categorie) {
        Categorie = categorie;
    }

    public String getTitleAnnonce() {
        return TitleAnnonce;
    }

    public void setTitleAnnonce(String titleAnnonce) {
        TitleAnnonce = titleAnnonce;
    }

    public String getDescriptionAnnonce() {
        return DescriptionAnnonce;
    }

    public void setDescriptionAnnonce(String descriptionAnnonce) {
        DescriptionAnnonce = descriptionAnnonce;
    }

    public int getVilleAnnonce() {
        return VilleAnnonce;
    }

    public void setVilleAnnonce(int villeAnnonce) {
        VilleAnnonce = villeAnnonce;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getTelAnnonce() {
        return TelAnnonce;
    }

    public void setTelAnnonce(String telAnnonce) {
        TelAnnonce = telAnnonce;
    }

    public String getAfficherTel() {
        return AfficherTel;
    }

    public void setAfficherTel(String afficherTel) {
        AfficherTel = afficherTel;
    }

    public int getPrixAnnonce() {
        return PrixAnnonce;
    }

    public void setPrixAnnonce(int prixAnnonce) {
        PrixAnnonce = prixAnnonce;
    }

    public int getCategorie2() {
        return Categorie2;
    }

    public void setCategorie2(int categorie2) {
        Categorie2 = categorie2;
    }

    public int getCategorie3() {
        return Categorie3;
    }

    public void setCategorie3(int categorie3) {
        Categorie3 = categorie3;
    }

    public int getCategorie4() {
        return Categorie4;
    }

    public void setCategorie4(int categorie4) {
        Categorie4 = categorie4;
    }
}
