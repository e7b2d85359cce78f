package com.zenvera.grenier.auvidegrenier.application;

import android.app.Application;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.zenvera.grenier.auvidegrenier.models.AnnonceToSendModel;
import com.zenvera.grenier.auvidegrenier.models.RecapData;
import com.zenvera.grenier.auvidegrenier.models.UploadImageModel;
import com.zenvera.grenier.auvidegrenier.models.UserModel;
import com.zenvera.grenier.auvidegrenier.models.VilleModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The application: web service address and data shared between the screens.
 */
public class ZENVERAApplication extends Application {

    /**
     * Settings read only once from /zenvera.properties, when the class loads, so before any
     * activity builds its URLs.
     */
    private static final Properties Settings = new Properties();

    static {
        try (InputStream in = ZENVERAApplication.class.getResourceAsStream("/zenvera.properties")) {
            Settings.load(in);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Address of the web service, ending with "/". */
    public static String BASE_PROD_WS = GetSetting("ws.base_url");

    public static RecapData RecapDataAnnonce = new RecapData();
    public static AnnonceToSendModel CurrentModelToSend = new AnnonceToSendModel();
    public static UploadImageModel UploadImageModel = new UploadImageModel();
    public static UserModel UserData = new UserModel();

    /** The cities received from the web service, and for each, in the same order, "cp libelle". */
    public static ArrayList<VilleModel> Villes = new ArrayList<>();
    public static ArrayList<String> VillesNames = new ArrayList<>();

    /** A setting from the file, which a same-named system property can override for one run. */
    public static String GetSetting(String key) {
        return System.getProperty(key, Settings.getProperty(key));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidNetworking.initialize(getApplicationContext());
        GetVilles();
    }

    /**
     * The lists are filled in place: the adapters already built on them see the changes.
     */
    void GetVilles() {
        AndroidNetworking.get(BASE_PROD_WS + "api/ZenveRaGreneir/GetVilles")
                .setPriority(Priority.HIGH)
                .build()
                .getAsObjectList(VilleModel.class, new ParsedRequestListener<List<VilleModel>>() {
                    @Override
                    public void onResponse(List<VilleModel> response) {
                        Villes.clear();
                        VillesNames.clear();
                        for (VilleModel ville : response) {
                            Villes.add(ville);
                            VillesNames.add(ville.getCp() + " " + ville.getLibelle_ville());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("GetVilles", "" + anError.getMessage());
                    }
                });
    }
}
