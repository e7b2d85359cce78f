/*
 * Holds one node of a category tree: a Value string, an integer Key, and an array of child nodes
 * of the same type, so nested arrays give as many levels as the data has. The constructor and
 * setters store the references they are given and check nothing.
 */
package com.zenvera.grenier.auvidegrenier.models;

public class AnnonceCategoriesModel {

    private String Value;
    private int Key;
    /**
     * May be null or empty for a node with no children; nothing here tells the two apart, so code
     * walking the tree must guard against null before looping.
     */
    private AnnonceCategoriesModel[] ListCategorie;

    public  AnnonceCategoriesModel(String Value,int Key,AnnonceCategoriesModel[] ListCategorie){
        this.Value = Value;
        this.Key = Key;
        this.ListCategorie = ListCategorie;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getKey() {
        return Key;
    }

    public void setKey(int key) {
        Key = key;
    }

    public AnnonceCategoriesModel[] getListCategorie() {
        return ListCategorie;
    }

    public void setListCategorie(AnnonceCategoriesModel[] listCategorie) {
        ListCategorie = listCategorie;
    }
}
