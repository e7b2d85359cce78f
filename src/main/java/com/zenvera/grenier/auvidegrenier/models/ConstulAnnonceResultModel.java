/*
 * Serializable bean holding one annonce as read back. Every scalar value, including the price, the
 * ville and the category codes, is kept as a String, and the images are an array of strings. It is
 * the element type of ConsultAnnonceModel's Results array, so one page of results is an array of
 * these. Getters and setters only store and return references.
 */
package com.zenvera.grenier.auvidegrenier.models;

import java.io.Serializable;

public class ConstulAnnonceResultModel implements Serializable {

    /**
     * The fields have package-private access, so code in the same package can read or write them
     * directly without going through the setters.
     */
    String Code_Annonce;
    String Code_Client;
    String Email_Client;
    /**
     * Code_Category and Code_Cat02 to Code_Cat04 hold four category levels as strings, where
     * AnnonceToSendModel and CategoriesInputModel keep the same four levels as ints. Moving a
     * value between them needs Integer.parseInt, which throws NumberFormatException on text that
     * is not a number.
     */
    String Code_Category;
    String Libelle_Annonce;
    String Description_Annonce;
    String VilleAnnonce;
    String Libelle_Ville;
    /**
     * Prix_Annonce is a String, while AnnonceToSendModel keeps its price as an int. Code that
     * copies between the two must parse or format the value; for example, "15" parses to 15, but
     * "15.50" throws NumberFormatException in Integer.parseInt.
     */
    String Prix_Annonce;
    String Tel_Annonce;
    String Afficher_Tel;
    String Code_Cat02;
    String Code_Cat03;
    String Code_Cat04;
    /**
     * Plain text; nothing in this class parses it or checks its format.
     */
    String Date_Affichage;
    /**
     * Null until setImages is called. getImages returns the stored array itself, not a copy, so
     * changing an element through it changes this object.
     */
    String [] Images;

    public String getCode_Annonce() {
        return Code_Annonce;
    }

    public void setCode_Annonce(String code_Annonce) {
        Code_Annonce = code_Annonce;
    }

    public String getCode_Client() {
        return Code_Client;
    }

    public void setCode_Client(String code_Client) {
        Code_Client = code_Client;
    }

    public String getEmail_Client() {
        return Email_Client;
    }

    public void setEmail_Client(String email_Client) {
        Email_Client = email_Client;
    }

    public String getCode_Category() {
        return Code_Category;
    }

    public void setCode_Category(String code_Category) {
        Code_Category = code_Category;
    }

    public String getLibelle_Annonce() {
        return Libelle_Annonce;
    }

    public void setLibelle_Annonce(String libelle_Annonce) {
        Libelle_Annonce = libelle_Annonce;
    }

    public String getDescription_Annonce() {
        return Description_Annonce;
    }

    public void setDescription_Annonce(String description_Annonce) {
        Description_Annonce = description_Annonce;
    }

    public String getVilleAnnonce() {
        return VilleAnnonce;
    }

    public void setVilleAnnonce(String villeAnnonce) {
        VilleAnnonce = villeAnnonce;
    }

    public String getLibelle_Ville() {
        return Libelle_Ville;
    }

    public void setLibelle_Ville(String libelle_Ville) {
        Libelle_Ville = libelle_Ville;
    }

    public String getPrix_Annonce() {
        return Prix_Annonce;
    }

    public void setPrix_Annonce(String prix_Annonce) {
        Prix_Annonce = prix_Annonce;
    }

    public String getTel_Annonce() {
        return Tel_Annonce;
    }

    public void setTel_Annonce(String tel_Annonce) {
        Tel_Annonce = tel_Annonce;
    }

    public String getAfficher_Tel() {
        return Afficher_Tel;
    }

    public void setAfficher_Tel(String afficher_Tel) {
        Afficher_Tel = afficher_Tel;
    }

    public String getCode_Cat02() {
        return Code_Cat02;
    }

    public void setCode_Cat02(String code_Cat02) {
        Code_Cat02 = code_Cat02;
    }

    public String getCode_Cat03() {
        return Code_Cat03;
    }

    public void setCode_Cat03(String code_Cat03) {
        Code_Cat03 = code_Cat03;
    }

    public String getCode_Cat04() {
        return Code_Cat04;
    }

    public void setCode_Cat04(String code_Cat04) {
        Code_Cat04 = code_Cat04;
    }

    public String getDate_Affichage() {
        return Date_Affichage;
    }

    public void setDate_Affichage(String date_Affichage) {
        Date_Affichage = date_Affichage;
    }

    public String[] getImages() {
        return Images;
    }

    public void setImages(String[] images) {
        Images = images;
    }
}
