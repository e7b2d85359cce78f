/*
 * Mutable set of search criteria: four category levels, an IdVille, a Rayon, a Keyword and a price
 * range, all filled through setters. toString prints every field on its own line for reading or
 * logging. No field is validated, and nothing keeps PrixMin at or below PrixMax.
 */
package com.zenvera.grenier.auvidegrenier.models;

import android.support.annotation.NonNull;

public class CategoriesInputModel {

    /**
     * Every int field starts at 0 and Keyword starts at null, so a field never set reads the same
     * as one explicitly set to 0.
     */
    private int Categorie;
    private int Categorie2;
    private int Categorie3;
    private int Categorie4;
    private int IdVille;
    private int Rayon;
    private String Keyword;
    private int PrixMin;
    private int PrixMax;

    /**
     * Builds the text through the getters, so a subclass that overrides a getter changes the
     * output. Each label is followed by its value and a newline; for example, IdVille 12 and an
     * unset Keyword give "Id Ville : 12" and "Keyword : null". The result is never null because
     * string concatenation turns a null Keyword into the text "null".
     */
    @NonNull
    @Override
    public String toString() {

        return   "Id Ville : "+getIdVille()
                +"\nCategorie 1 "+getCategorie()
                +"\nCategorie 2 "+getCategorie2()
                +"\nCategorie 3 "+getCategorie3()
                +"\nCategorie 4 "+getCategorie4()
                +"\nRayon : "+getRayon()
                +"\nKeyword : "+getKeyword()
                +"\nPrix Min : "+getPrixMin()
                +"\nPrix Max  : "+getPrixMax()
                +"\n";

    }

    public int getCategorie() {
        return Categorie;
    }

    public void setCategorie(int categorie) {
        Categorie = categorie;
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

    public int getIdVille() {
        return IdVille;
    }

    public void setIdVille(int idVille) {
        IdVille = idVille;
    }

    public int getRayon() {
        return Rayon;
    }

    public void setRayon(int rayon) {
        Rayon = rayon;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public int getPrixMin() {
        return PrixMin;
    }

    public void setPrixMin(int prixMin) {
        PrixMin = prixMin;
    }

    public int getPrixMax() {
        return PrixMax;
    }

    public void setPrixMax(int prixMax) {
        PrixMax = prixMax;
    }
}
