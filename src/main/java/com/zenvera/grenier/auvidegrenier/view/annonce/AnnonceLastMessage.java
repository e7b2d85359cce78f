package com.zenvera.grenier.auvidegrenier.view.annonce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.view.ServiceChoice;

/**
 * Closing screen that counts down in seconds and then moves to ServiceChoice by itself. Back is
 * ignored.
 */
public class AnnonceLastMessage extends AppCompatActivity {

    /**
     * The redirect fires at 4.5 s, while the text shows 5, 4, 3, 2, 1 at 0, 1, 2, 3, 4 s, so 1 is
     * the last value seen.
     */
    private static int TIME_OUT = 4500;

    private TextView countDownTxtView;
    private Handler counterHandler = new Handler();
    private int countDown = 5;

    private Runnable TextViewChanger = new Runnable() {
        @Override
        public void run() {
            countDownTxtView.setText(String.valueOf(countDown));
            countDown--;
            // Each run posts the next tick one second later, until 1 has been shown.
            if (countDown > 0)
                LetsCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annonce_last_message);

        countDownTxtView = findViewById(R.id.countdown_last_message);

        //set the timing after new activity to open
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                final Intent i = new Intent(getApplicationContext(), ServiceChoice.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, TIME_OUT);

        //Start the countdown text updates
        TextViewChanger.run();
    }

    private void LetsCount()
    {
        counterHandler.postDelayed(TextViewChanger, 1000);
    }

    //Disable Back button
    @Override
    public void onBackPressed() {

    }
}
