package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.application.ZENVERAApplication;
import com.zenvera.grenier.auvidegrenier.models.AnnonceToSendModel;
import com.zenvera.grenier.auvidegrenier.models.RecapData;
import com.zenvera.grenier.auvidegrenier.models.UserModel;
import com.zenvera.grenier.auvidegrenier.utils.KeyboardUtils;

import java.util.List;

/**
 * Login before posting an annonce. The account the server answers is kept in
 * ZENVERAApplication.UserData, a new annonce is started (fresh RecapData and AnnonceToSendModel)
 * and the photo step opens. A link leads to the registration screen.
 */
public class AnnonceAuthentification extends AnnonceDrawerActivity {

    private EditText email_clientEdt, password_clientEdt;

    static final String URLAuthentification = ZENVERAApplication.BASE_PROD_WS + "api/ZenveRaGreneir/Authentification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.annonce_authentification_drawer);

        //Input
        email_clientEdt = findViewById(R.id.emailAuthEdt);
        password_clientEdt = findViewById(R.id.motdepasseAuthEdt);

        //Buttons
        findViewById(R.id.connexionAuthBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the registration screen, only the e-mail format gates the request.
                if (KeyboardUtils.isValidEmail(email_clientEdt.getText()))
                    ProceedAuthentification();
                else
                    email_clientEdt.setError(getString(R.string.auth_email_invalide));
            }
        });

        findViewById(R.id.inscriptionAuthLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AnnonceInscription.class));
            }
        });
    }

    //region REQUEST

    void ProceedAuthentification() {
        // The server answers a list holding the matching account, or an error status (401)
        // when the e-mail and password match none.
        AndroidNetworking
                .post(URLAuthentification)
                .setPriority(Priority.IMMEDIATE)
                .addBodyParameter("email_client", email_clientEdt.getText().toString())
                .addBodyParameter("password_client", password_clientEdt.getText().toString())
                .build()
                .getAsObjectList(UserModel.class, new ParsedRequestListener<List<UserModel>>() {
                    @Override
                    public void onResponse(List<UserModel> response) {
                        ZENVERAApplication.UserData = response.get(0);
                        // A new annonce starts here, so nothing (cost, options, categories) is
                        // carried over from an annonce posted before in this run.
                        ZENVERAApplication.RecapDataAnnonce = new RecapData();
                        ZENVERAApplication.RecapDataAnnonce.setUserEmail(ZENVERAApplication.UserData.getEmail_client());
                        ZENVERAApplication.CurrentModelToSend = new AnnonceToSendModel();

                        startActivity(new Intent(getApplicationContext(), AnnonceTakePhotos.class));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(getApplicationContext(), R.string.auth_refus, Toast.LENGTH_LONG).show();
                    }
                });
    }
    //endregion
}
