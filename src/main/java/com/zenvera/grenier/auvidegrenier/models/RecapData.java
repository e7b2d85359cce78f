/*
 * Mutable, Serializable summary of an annonce built up across several steps: text fields, price,
 * ville, cost, images and three option flags. Every field has a plain getter and setter.
 * annonceCout changes only through setAnnonceCout; the flags and option2Cout are stored
 * separately, so any caller that changes an option must do the cost arithmetic itself.
 */
package com.zenvera.grenier.auvidegrenier.models;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Because annonceImages is transient, a copy read back from serialization has null images even if
 * the original had some. isPhoto can therefore be true while getAnnonceImages returns null.
 */
public class RecapData implements Serializable {


    /**
     * The String fields start as "" rather than null, so String methods can be called on them
     * before any setter runs. A setter passed null still stores null.
     */
    private String annonceTitle = "";
    /**
     * Unlike the other fields, this one starts as null, so check it before looping over the
     * images. Bitmaps can't be serialized, so the images are left out when this data is.
     */
    private transient Bitmap[] annonceImages = null;
    private int annoncePrice = 0;
    /**
     * A double, so sums of decimal amounts are not exact; for example, 0.1 + 0.2 gives
     * 0.30000000000000004. Format the value before displaying it.
     */
    private double annonceCout = 0;
    private String annonceLocation = "";
    private String annonceDate = "";
    private String annonceDescription = "";
    private String userEmail = "";
    private String userPhone = "";
    /**
     * Starts at -1, unlike the int price, which starts at 0. Checking for -1 tells an untouched
     * object apart from one where setAnnonceVille ran with any other value.
     */
    private int annonceVille = -1;
    private String annonceTel = "";

    /**
     * The three flags are independent of one another. Setting isOption2 changes neither
     * option2Cout nor annonceCout.
     */
    private boolean isOption1 = false;
    private boolean isOption2 = false;
    private boolean isPhoto = false;
    /**
     * What the option picked on the second options screen added to annonceCout, so that another
     * choice made there takes it back first.
     */
    private double option2Cout = 0;

    public int getAnnonceVille() {
        return annonceVille;
    }

    public void setAnnonceVille(int annonceVille) {
        this.annonceVille = annonceVille;
    }

    public String getAnnonceTel() {
        return annonceTel;
    }

    public void setAnnonceTel(String annonceTel) {
        this.annonceTel = annonceTel;
    }

    public double getAnnonceCout() {
        return annonceCout;
    }

    public void setAnnonceCout(double annonceCout) {
        this.annonceCout = annonceCout;
    }

    public String getAnnonceTitle() {
        return annonceTitle;
    }

    public void setAnnonceTitle(String annonceTitle) {
        this.annonceTitle = annonceTitle;
    }

    public Bitmap[] getAnnonceImages() {
        return annonceImages;
    }

    public void setAnnonceImages(Bitmap[] annonceImages) {
        this.annonceImages = annonceImages;
    }

    public int getAnnoncePrice() {
        return annoncePrice;
    }

    public void setAnnoncePrice(int annoncePrice) {
        this.annoncePrice = annoncePrice;
    }

    public String getAnnonceLocation() {
        return annonceLocation;
    }

    public void setAnnonceLocation(String annonceLocation) {
        this.annonceLocation = annonceLocation;
    }

    public String getAnnonceDate() {
        return annonceDate;
    }

    public void setAnnonceDate(String annonceDate) {
        this.annonceDate = annonceDate;
    }

    public String getAnnonceDescription() {
        return annonceDescription;
    }

    public void setAnnonceDescription(String annonceDescription) {
        this.annonceDescription = annonceDescription;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public boolean isOption1() {
        return isOption1;
    }

    public void setOption1(boolean option1) {
        isOption1 = option1;
    }

    public boolean isOption2() {
        return isOption2;
    }

    public void setOption2(boolean option2) {
        isOption2 = option2;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }

    public double getOption2Cout() {
        return option2Cout;
    }

    /**
     * Only stores the amount. To keep the rule on option2Cout: with annonceCout at 5.0, choosing a
     * second option costing 2.0 means setting annonceCout to 7.0 and this field to 2.0. Switching
     * to an option costing 3.0 then subtracts 2.0 and adds 3.0, giving 8.0.
     */
    public void setOption2Cout(double option2Cout) {
        this.option2Cout = option2Cout;
    }





}
