/*
 * RecyclerView adapter that shows each ConsultationHospital as a name, an address line and an
 * image, and leaves what a tap does to the subclass through itemClick. The address joins city,
 * state and country with commas and skips empty leading parts. The image is read from the app
 * assets and chosen by org_id. After the first tap on a bound row, its listener is replaced by
 * MyClickListner, so later taps only switch that listener off and back on until the row is bound
 * again.
 */
package com.torvovel.esharapp.hospital;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class HospitalSearchAdapter extends RecyclerView.Adapter<HospitalSearchAdapter.MyViewHolder>  {
    Context context;
    /**
     * Kept by reference and read directly by getItemCount and onBindViewHolder, so it must be
     * non-null.
     */
    List<ConsultationHospital> hospitalModelClasses;

    public abstract void itemClick(ConsultationHospital orgDetailsObj);

    public HospitalSearchAdapter(Context context,  List<ConsultationHospital> hmc) {
        this.context=context;
        this.hospitalModelClasses = hmc;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hospital_name, tv_hospital_address;
        ImageView iv_hospital_image, iv_next;
        RelativeLayout rl_parent;
        public MyViewHolder(View view) {
            super(view);

            rl_parent = (RelativeLayout)view.findViewById(R.id.rl_parent);
            iv_hospital_image = (ImageView)view.findViewById(R.id.iv_hospital_image);
            tv_hospital_name = (TextView)view.findViewById(R.id.tv_hospital_name);
            tv_hospital_address = (TextView)view.findViewById(R.id.tv_hospital_address);
            iv_next = (ImageView)view.findViewById(R.id.iv_next);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hospital_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ConsultationHospital hospitalModelClass =hospitalModelClasses.get(position);
        holder.tv_hospital_name.setText(hospitalModelClass.getName());
        // City "A", state "B" and country "C" give "A, B, C". An empty city with state "B" gives
        // "B, C", and with city and state both empty the result is just the country.
        String address = hospitalModelClass.getCity_name();
        if(!TextUtils.isEmpty(address)){
            address = address+", "+hospitalModelClass.getState_name();
        }
        else{
            address = hospitalModelClass.getState_name();
        }
        if(!TextUtils.isEmpty(address)){
            address = address+", "+hospitalModelClass.getCountry_name();
        }
        else{
            address =  hospitalModelClass.getCountry_name();
        }

        // The address view is hidden when the joined text is empty, so no blank line shows.
        if(!TextUtils.isEmpty(address)){
            holder.tv_hospital_address.setText(address);
            holder.tv_hospital_address.setVisibility(View.VISIBLE);
        }
        else{
            holder.tv_hospital_address.setVisibility(View.GONE);
        }

        InputStream ims = null;
        Drawable d= null;

        // Uses assets/hospital_images/<org_id>.jpg, for example 42.jpg for org_id 42, and falls
        // back to torvovel_hospital.png when that file is absent.
        try {
            ims = context.getAssets().open("hospital_images/"+hospitalModelClass.getOrg_id()+".jpg");
            d= Drawable.createFromStream(ims,null);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                ims = context.getAssets().open("hospital_images/torvovel_hospital.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            d= Drawable.createFromStream(ims,null);
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        holder.iv_hospital_image.setImageDrawable(d);

        // The first tap calls itemClick and then swaps in MyClickListner. Later taps on the same
        // view do not call itemClick until onBindViewHolder sets this listener again.
        holder.rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(hospitalModelClass);
                v.setOnClickListener(new MyClickListner(hospitalModelClass));
            }
        });
    }

    @Override
    public int getItemCount() {
        return hospitalModelClasses.size();
    }

    /**
     * Holds consultationHospital only to pass it on to its replacement. Each click removes the
     * listener and posts a new one after 3000 ms on a Handler bound to the current thread's
     * looper.
     */
    class MyClickListner implements View.OnClickListener {
        ConsultationHospital consultationHospital;
        public MyClickListner(ConsultationHospital consultationHospital){
            this.consultationHospital = consultationHospital;
        }
        @Override
        public void onClick(final View view) {
            view.setOnClickListener(null);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(new MyClickListner(consultationHospital));
                }
            }, 3000);
        }
    }
}
