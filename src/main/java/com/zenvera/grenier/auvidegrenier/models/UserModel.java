/*
 * Mutable bean of eight strings describing one client: code, type, pseudo, nom_entreprise,
 * civilite, nom, prenom and email, each with a getter and setter. Nothing is validated or derived.
 * Every field is null until its setter runs, so display code such as prenom_client + " " +
 * nom_client shows the text "null" for any unset part.
 */
package com.zenvera.grenier.auvidegrenier.models;

public class UserModel {

    /**
     * A String, the same type as AnnonceToSendModel's CodeClient, so the value can be passed
     * across without conversion.
     */
    private String code_client;
    private String type_client;
    private String pseudo_client;
    /**
     * Sits beside the personal name fields. Nothing in this class requires either group to be
     * filled, whatever type_client holds.
     */
    private String nom_entreprise;
    private String civilite_client;
    private String nom_client;
    private String prenom_client;
    private String email_client;

    public String getCode_client() {
        return code_client;
    }

    public void setCode_client(String code_client) {
        this.code_client = code_client;
    }

    public String getType_client() {
        return type_client;
    }

    public void setType_client(String type_client) {
        this.type_client = type_client;
    }

    public String getPseudo_client() {
        return pseudo_client;
    }

    public void setPseudo_client(String pseudo_client) {
        this.pseudo_client = pseudo_client;
    }

    public String getNom_entreprise() {
        return nom_entreprise;
    }

    public void setNom_entreprise(String nom_entreprise) {
        this.nom_entreprise = nom_entreprise;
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

    public String getEmail_client() {
        return email_client;
    }

    public void setEmail_client(String email_client) {
        this.email_client = email_client;
    }

}
