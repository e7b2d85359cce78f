/*
 * Describes the images to upload for one AnnonceID: an image number, an extension and a list of
 * Files. The constructor sets the number to 1, the extension to "png" and the list to an empty
 * ArrayList, so getImageData returns null only if setImageData was given null. toString joins all
 * four values on one line.
 */
package com.zenvera.grenier.auvidegrenier.models;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

public class UploadImageModel {

    private String AnnonceID;
    private int ImageNumber;
    private String ImageExtension;
    private ArrayList<File> ImageData;

    /**
     * UploadImageModel default constructor, setting the Image number by default
     * to 1 and the extension to png
     */
    public UploadImageModel(){
        setImageNumber(1);
        setImageExtension("png");
        ImageData = new ArrayList<>();
    }

    public String getAnnonceID() {
        return AnnonceID;
    }

    public void setAnnonceID(String annonceID) {
        AnnonceID = annonceID;
    }

    public int getImageNumber() {
        return ImageNumber;
    }

    public void setImageNumber(int imageNumber) {
        ImageNumber = imageNumber;
    }

    public String getImageExtension() {
        return ImageExtension;
    }

    public void setImageExtension(String imageExtension) {
        ImageExtension = imageExtension;
    }

    public ArrayList<File> getImageData() {
        return ImageData;
    }

    /**
     * Stores the list reference rather than a copy, so the list is shared with the caller and
     * later changes by either side show in both.
     */
    public void setImageData(ArrayList<File> imageData) {
        ImageData = imageData;
    }


    /**
     * ArrayList's toString prints each File through File.toString, which returns its path; for
     * example, a list holding File("x.png") prints "ImageData : [x.png]". AnnonceID prints "null"
     * until it is set.
     */
    @NonNull
    @Override
    public String toString() {
        return  "Annonce ID :"+getAnnonceID()+
                " | ImageNumber : "+getImageNumber()+
                " | ImageExtension : "+getImageExtension()+
                " | ImageData : "+getImageData();
    }
}
