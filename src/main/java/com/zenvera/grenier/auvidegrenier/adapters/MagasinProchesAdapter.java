/*
 * Binds the list of nearby stores to list rows. Each row shows the store's name, its distance
 * followed by " km", its address and its picture. The list is shared with the caller, not copied,
 * and the position serves as the id. Rows are recycled, so every field is rewritten on each call.
 */
package com.zenvera.grenier.auvidegrenier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidnetworking.widget.ANImageView;
import com.zenvera.grenier.auvidegrenier.R;
import com.zenvera.grenier.auvidegrenier.models.MagasinProchesModel;

import java.util.ArrayList;

/**
 * Rows of the nearby stores, in the order of the received list.
 */
public class MagasinProchesAdapter extends BaseAdapter {

    private ArrayList<MagasinProchesModel> magasins;
    private Context context;

    public MagasinProchesAdapter(ArrayList<MagasinProchesModel> magasins, Context context) {
        this.magasins = magasins;
        this.context = context;
    }

    @Override
    public int getCount() {
        return magasins.size();
    }

    /** The model of the store at this position. */
    @Override
    public Object getItem(int position) {
        return magasins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only when the ListView has no recycled row to give; otherwise the
            // old row is refilled.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_magasin_proche, parent, false);
        }
        MagasinProchesModel magasin = magasins.get(position);
        ((TextView) convertView.findViewById(R.id.item_magasin_nom)).setText(magasin.getLibelle_magasin());
        ((TextView) convertView.findViewById(R.id.item_magasin_distance)).setText(magasin.getDistance() + " km");
        ((TextView) convertView.findViewById(R.id.item_magasin_adresse)).setText(magasin.getAdresse_magasin());

        ANImageView image = convertView.findViewById(R.id.item_magasin_image);
        // Reset on every row so a recycled row never keeps another store's picture settings; the
        // same picture covers both loading and failure.
        image.setDefaultImageResId(R.mipmap.visuelmagazin);
        image.setErrorImageResId(R.mipmap.visuelmagazin);
        image.setImageUrl(magasin.getImage_magasin());
        return convertView;
    }
}
