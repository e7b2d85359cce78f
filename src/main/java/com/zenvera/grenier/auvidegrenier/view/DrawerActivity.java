package com.zenvera.grenier.auvidegrenier.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.zenvera.grenier.auvidegrenier.R;

/**
 * Custom action bar and drawer of the screens added with the missing screens, as the screens
 * beside them have them: drawer, back and logo buttons, the service's menu, and its conditions and
 * privacy links. Each service says which conditions link and screen it has, and which screen each
 * menu entry opens.
 */
public abstract class DrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /** The id of the service's conditions link in the drawer. */
    protected abstract int conditionsLink();

    /** The service's conditions screen. */
    protected abstract Class<?> conditionsScreen();

    /** The screen a menu entry opens, or null when it opens none. */
    protected abstract Class<?> screenFor(int menuItemId);

    /**
     * Sets the layout (a DrawerLayout holding nav_view), the custom action bar and the drawer.
     */
    protected void setUpScreen(int layout) {
        setContentView(layout);

        //Customize action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(0);

        findViewById(R.id.drawer_btn).setOnClickListener(this);
        findViewById(R.id.arrow_btn).setOnClickListener(this);
        findViewById(R.id.logo_btn).setOnClickListener(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.findViewById(conditionsLink()).setOnClickListener(this);
        navigationView.findViewById(R.id.privacy_condition).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.drawer_btn)
            DrawerLogic();
        else if (id == R.id.arrow_btn)
            onBackPressed();
        else if (id == R.id.logo_btn)
            startActivity(new Intent(getApplicationContext(), ServiceChoice.class));
        else if (id == conditionsLink())
            startActivity(new Intent(getApplicationContext(), conditionsScreen()));
        else if (id == R.id.privacy_condition)
            startActivity(new Intent(getApplicationContext(), Privacy.class));
    }

    void DrawerLogic() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when it is closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Class<?> screen = screenFor(item.getItemId());
        if (screen != null)
            startActivity(new Intent(getApplicationContext(), screen));

        //Close the drawer after click
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
