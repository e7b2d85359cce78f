/*
 * Binds a list of search-result ads to list rows. The ListView asks getCount for the size and
 * getView for each visible row. Each row shows the ad's title, price with " €", city, display date
 * and first picture. The list reference is shared with the caller, so rows follow whatever that
 * list holds when the view is next refreshed.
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
import com.zenvera.grenier.auvidegrenier.models.ConstulAnnonceResultModel;

import java.util.ArrayList;

/**
 * Rows of the search results. The list is kept as given: ads added to it later show up after
 * notifyDataSetChanged.
 */
public class ConsultAnnonceRechercheAdapter extends BaseAdapter {

    private ArrayList<ConstulAnnonceResultModel> annonces;
    private Context context;

    public ConsultAnnonceRechercheAdapter(ArrayList<ConstulAnnonceResultModel> annonces, Context context) {
        this.annonces = annonces;
        this.context = context;
    }

    @Override
    public int getCount() {
        return annonces.size();
    }

    @Override
    public Object getItem(int position) {
        return annonces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular ad, and shifts
        // when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a fresh one is inflated, with attachToRoot false
        // because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_annonce_recherche, parent, false);
        }
        ConstulAnnonceResultModel annonce = annonces.get(position);
        ((TextView) convertView.findViewById(R.id.item_annonce_titre)).setText(annonce.getLibelle_Annonce());
        ((TextView) convertView.findViewById(R.id.item_annonce_prix)).setText(annonce.getPrix_Annonce() + " €");
        ((TextView) convertView.findViewById(R.id.item_annonce_ville)).setText(annonce.getLibelle_Ville());
        ((TextView) convertView.findViewById(R.id.item_annonce_date)).setText(annonce.getDate_Affichage());

        // First image of the ad, or the default picture
        ANImageView image = convertView.findViewById(R.id.item_annonce_image);
        // Set again on every row, because a recycled row could otherwise keep the previous ad's
        // settings.
        image.setDefaultImageResId(R.mipmap.visuelmagazin);
        image.setErrorImageResId(R.mipmap.visuelmagazin);
        String[] images = annonce.getImages();
        // For images {"a.jpg", "b.jpg"} only "a.jpg" loads; a null or empty array passes null
        // instead.
        image.setImageUrl(images != null && images.length > 0 ? images[0] : null);
        return convertView;
    }
}
