/*
 * Shows a list of patients as tappable avatar rows and passes row taps to a subclass.
 * onBindViewHolder loads each patient's image through one shared ImageLoader into one of two
 * circular cards, picked by the patient's checked state. A tap sends the previously tapped
 * position, the tapped position and the patient ID to the abstract itemClick. The adapter-wide
 * oldPosition field carries the last tapped row from one tap to the next.
 */
package com.torvovel.esharapp.newlandingpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.utils.Helper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class NewHomeFragmentAdapter extends RecyclerView.Adapter<NewHomeFragmentAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference as passed to the constructor, so getItemCount and binding always read the
     * caller's current list contents.
     */
    ArrayList<PatientEntity> patientEntityArrayList;
    /**
     * -1 means no row has been tapped yet, so the first tap reports -1 as the previous position.
     */
    private int oldPosition = -1;

    private ImageLoader imageLoader;

    public NewHomeFragmentAdapter(Context mContext, ArrayList<PatientEntity> patientEntityArrayList) {
        this.context = mContext;
        this.patientEntityArrayList = patientEntityArrayList;
        // Built once and reused for every bind, with blank_avatar_family_member as its placeholder
        // drawable.
        this.imageLoader = new ImageLoader(mContext, R.drawable.blank_avatar_family_member, "patient");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_item_new, parent, false);
        return new MyViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        PatientEntity patientEntity = patientEntityArrayList.get(position);
        // Holders are recycled, so every view is reset before the branch below picks one card.
        // tv_family_name stays hidden for every row.
        holder.rl_image_containor.setVisibility(View.VISIBLE);
        holder.cv_image1.setVisibility(View.GONE);
        holder.tv_family_name.setVisibility(View.GONE);
        holder.cv_image .setVisibility(View.GONE);

        // Checked patients get their avatar in roundedimage1 inside cv_image1, and unchecked ones
        // in roundedimage inside cv_image. Exactly one of the two cards ends up visible.
        if (patientEntity.getCheckedState()) {

            imageLoader.DisplayImage(Helper.getPatientImgUrl(patientEntity.getPatientID().toString()), holder.roundedimage1);
            holder.cv_image1.setVisibility(View.VISIBLE);
            holder.cv_image .setVisibility(View.GONE);
        } else {
            imageLoader.DisplayImage(Helper.getPatientImgUrl(patientEntity.getPatientID().toString()), holder.roundedimage);
            holder.cv_image1.setVisibility(View.GONE);
            holder.cv_image.setVisibility(View.VISIBLE);
        }

        // The lambda captures position at bind time. On a tap, itemClick receives the previously
        // tapped position and this one, and oldPosition is updated to this row.
        holder.rl_item_containor.setOnClickListener(view -> {
            // Read before oldPosition is overwritten. For taps on row 2 and then row 5, the second
            // call receives (2, 5).
            int previousPosition = oldPosition;
            oldPosition = position;
            itemClick(previousPosition, position, patientEntity.getPatientID());
        });

    }

    @Override
    public int getItemCount() {
        return patientEntityArrayList.size();
    }

    /**
     * The second argument carries the tapped row's position.
     */
    public abstract void itemClick(int oldPosition, int position,int patientid);
    public abstract void itemClickWithItem(int position,PatientEntity patientEntity);

    /**
     * Looks up the item layout's child views once per holder, so binds do not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_containor, rl_image_containor;
        TextView tv_family_name;
        CircleImageView roundedimage1, roundedimage;
        CardView cv_image;
        CardView cv_image1;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_family_name = itemView.findViewById(R.id.tv_family_name);
            roundedimage = itemView.findViewById(R.id.roundedimage);
            roundedimage1 = itemView.findViewById(R.id.roundedimage1);
            rl_item_containor = itemView.findViewById(R.id.rl_item_containor);
            rl_image_containor = itemView.findViewById(R.id.rl_image_containor);
            cv_image = itemView.findViewById(R.id.cv_image);
            cv_image1 = itemView.findViewById(R.id.cv_image1);


        }
    }


}
