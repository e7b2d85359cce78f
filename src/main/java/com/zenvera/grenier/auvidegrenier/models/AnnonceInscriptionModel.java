/*
 * Holds the sign-up form as plain strings: client type, civility, name, phone, e-mail, password
 * and company details. Screens fill it through the setters and read it back through the getters.
 * Nothing here checks formats or ties one field to another, and every field stays null until it is
 * set.
 */
package com.zenvera.grenier.auvidegrenier.models;

/**
 * Data entered at sign-up, sent to the web service.
 */
public class AnnonceInscriptionModel {

    /**
     * Every field, phone and company number included, is a String, so no digit or length rule
     * applies at this level.
     */
    private String type_client;
    private String civilite_client;
    private String nom_client;
    private String prenom_client;
    private String tel_client;
    private String email_client;
    private String password_client;
    /**
     * The company fields from nom_entreprise to site_web are independent of type_client; the
     * caller decides whether to fill them.
     */
    private String nom_entreprise;
    private String num_sirette;
    private String description_entreprise;
    private String site_web;

    public String getType_client() {
        return type_client;
    }

    public void setType_client(String type_client) {
        this.type_client = type_client;
    }

    public String getCivilite_client() {
        return civilite_client;
    }

    public void setCivilite_client(String civilite_client) {
        this.civilite_client = civilite_client;
    }

    public String getNom_client() {
        return nom_client;
    }

    public void setNom_client(String nom_client) {
        this.nom_client = nom_client;
    }

    public String getPrenom_client() {
        return prenom_client;
    }

    public void setPrenom_client(String prenom_client) {
        this.prenom_client = prenom_client;
    }

    public String getTel_client() {
        return tel_client;
    }

    public void setTel_client(String tel_client) {
        this.tel_client = tel_client;
    }

    public String getEmail_client() {
        return email_client;
    }

    /**
     * Stored as given, without any format check; KeyboardUtils.isValidEmail is the check the
     * screens can apply.
     */
    public void setEmail_client(String email_client) {
        this.email_client = email_client;
    }

    public String getPassword_client() {
        return password_client;
    }

    public void setPassword_client(String password_client) {
        this.password_client = password_client;
    }

    public String getNom_entreprise() {
        return nom_entreprise;
    }

    public void setNom_entreprise(String nom_entreprise) {
        this.nom_entreprise = nom_entreprise;
    }

    public String getNum_sirette() {
        return num_sirette;
    }

    public void setNum_sirette(String num_sirette) {
        this.num_sirette = num_sirette;
    }

    public String getDescription_entreprise() {
        return description_entreprise;
    }

    public void setDescription_entreprise(String description_entreprise) {
        this.description_entreprise = description_entreprise;
    }

    public String getSite_web() {
        return site_web;
    }

    public void setSite_web(String site_web) {
        this.site_web = site_web;
    }
}
