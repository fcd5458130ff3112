/*
 * Lists hospitals, showing each one's name, "address, country" and a picture read from the app's
 * assets. The picture file is chosen by clinic id, and a generic hospital image is used when that
 * file can't be opened. Tapping a row passes its model to the abstract itemClick.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.HospitalModelClass;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class HospitalAdapter  extends RecyclerView.Adapter<HospitalAdapter.MyViewHolder> {

    Context context;
    ArrayList<HospitalModelClass> hospitalModelClasses;

    public HospitalAdapter(Context context, ArrayList<HospitalModelClass> hospitalModelClasses) {
        this.context = context;
        this.hospitalModelClasses = hospitalModelClasses;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hospital_item, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HospitalModelClass hospitalModelClass=hospitalModelClasses.get(position);
        holder.tv_hospital_name.setText(hospitalModelClass.getClinic_name());
        holder.tv_hospital_address.setText(hospitalModelClass.getClinic_address()+", "+hospitalModelClass.getClinic_country());

        // open an input stream from the asset folder
        InputStream istr = null;
        try
        {
            // The asset path is built from the clinic id, so id 12 opens hospital_images/12.jpg;
            // decoding runs synchronously during bind.
            istr = context.getAssets ().open ("hospital_images/"+hospitalModelClass.getClinic_id()+".jpg");
            Drawable image_drawable = Drawable.createFromStream (istr, null);
            // Closed once createFromStream has read it, since the drawable no longer needs the
            // stream.
            istr.close();
            holder.iv_hospital_image.setImageDrawable(image_drawable);

        }
        catch (IOException e)
        {
            e.printStackTrace();
            // When no image exists for the clinic id, the generic torvovel_hospital.png asset is
            // shown instead.
            try {
                // When no image exists for the clinic id, this generic asset is opened in its
                // place.
                istr= context.getAssets ().open ("hospital_images/torvovel_hospital.png");

            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // If the fallback also fails to open, istr stays null; the null check before closing
            // covers that case.
            Drawable image_drawable = Drawable.createFromStream (istr, null);
            holder.iv_hospital_image.setImageDrawable(image_drawable);
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        // The listener captures this row's model, so the callback receives the hospital bound here
        // rather than the position.
        holder.rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemClick(hospitalModelClass);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hospitalModelClasses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_parent;
        ImageView iv_hospital_image,iv_next;
        TextView tv_hospital_name,tv_hospital_address;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_parent=(RelativeLayout)itemView.findViewById(R.id.rl_parent);
            iv_hospital_image=(ImageView)itemView.findViewById(R.id.iv_hospital_image);
            tv_hospital_name=(TextView)itemView.findViewById(R.id.tv_hospital_name);
            tv_hospital_address=(TextView)itemView.findViewById(R.id.tv_hospital_address);
            iv_next=(ImageView)itemView.findViewById(R.id.iv_next);

        }
    }
    /**
     * Implemented by the caller to react to a tapped hospital.
     */
    public abstract void itemClick(HospitalModelClass hospitalModelClass);
}
