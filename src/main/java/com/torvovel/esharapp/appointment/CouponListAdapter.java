/*
 * Shows a list of coupons, styling each as selectable or not from its own flag, and reports a
 * tapped coupon to a subclass. The subclass also gets the coupon's position and the position of a
 * selectable row. Each bind of a selectable coupon overwrites the shared oldSelectablePosition
 * field. The tap handler reads that field at the moment of the tap, so binding order decides the
 * value passed on.
 */
package com.torvovel.esharapp.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.util.List;

public abstract class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.MyViewHolder> {

    Context context;
    List<CouponModelClass> couponModelClasses;

    /**
     * Starts at -1, meaning no selectable coupon has been bound yet. After that it holds the
     * position of the selectable coupon bound most recently.
     */
    private int oldSelectablePosition = -1;

    public CouponListAdapter(Context context, List<CouponModelClass> couponModelClasses) {
        this.context = context;
        this.couponModelClasses = couponModelClasses;
    }

    @NonNull
    @Override
    public CouponListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item, parent, false);
        return new CouponListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final CouponModelClass couponModelClass = couponModelClasses.get(position);

        if (couponModelClass.isSelectable()) {

            oldSelectablePosition = position;

            holder.lv_container.setBackground(context.getDrawable(R.drawable.coupon_code_selectable_bg));

            // Selectable descriptions end in " :" and others end in ":", so the two labels differ
            // in text as well as in colour.
            holder.tv_coupon_text.setText(couponModelClass.getDescription()+" :");
            holder.tv_coupon_text.setTextColor(context.getColor(R.color.coupon_selectable_text_color));

            holder.tv_coupon_code.setText(couponModelClass.getCouponCode());
            holder.tv_coupon_code.setTextColor(context.getColor(R.color.coupon_selectable_text_color));
        } else {

            holder.lv_container.setBackground(context.getDrawable(R.drawable.unselectable_coupon_bg));

            holder.tv_coupon_text.setText(couponModelClass.getDescription()+":");
            holder.tv_coupon_text.setTextColor(context.getColor(R.color.coupon_list_selectable));

            holder.tv_coupon_code.setText(couponModelClass.getCouponCode());
            holder.tv_coupon_code.setTextColor(context.getColor(R.color.disable_coupon_color));
        }

        holder.lv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // oldSelectablePosition is read from the field at tap time, not at bind time, so
                // it reflects whichever selectable row was bound last by then. Position, by
                // contrast, is fixed when the row is bound.
                selectedCoupon(couponModelClass, oldSelectablePosition, position);
            }
        });
    }

    /**
     * Subclasses receive the tapped coupon, the last-bound selectable position (or -1 if none) and
     * the tapped row's position.
     */
    public abstract void selectedCoupon(CouponModelClass couponModelClass, int oldSelectablePosition, int position);

    @Override
    public int getItemCount() {
        return couponModelClasses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupon_text,tv_coupon_code;
        LinearLayout lv_container;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_coupon_text = itemView.findViewById(R.id.tv_coupon_text);
            tv_coupon_code = itemView.findViewById(R.id.tv_coupon_code);
            lv_container = itemView.findViewById(R.id.lv_container);
        }
    }
}
