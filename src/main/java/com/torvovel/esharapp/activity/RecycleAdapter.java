/*
 * Shows a list of Information items as rows with a title and an icon, each row inflated from
 * custom_row. A tap on a row's ripple view is passed to the registered ClickListener half a second
 * later, with the row's layout position. delete removes an item from the shared list and animates
 * its removal.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.RippleView;

import java.util.Collections;
import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, which is kept rather than copied, so delete changes the
     * caller's list and that list must support remove(int).
     */
    List<Information> data = Collections.emptyList();
    Context context;
    ClickListener clickListener;

    public RecycleAdapter(Context context, List<Information> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context=context;
    }

    public void delete(int position) {
        data.remove(position);
        // Tells RecyclerView that only this one position went away, so later rows shift up without
        // a full rebind.
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Information current = data.get(position);
        holder.txtView.setText(current.title);
        holder.imgIcon.setImageResource(current.iconId);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtView;
        ImageView imgIcon;
        RippleView rippleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtView= (TextView) itemView.findViewById(R.id.list_text);
            imgIcon = (ImageView) itemView.findViewById(R.id.list_icon);
            rippleView=(RippleView)itemView.findViewById(R.id.rippleView);
            rippleView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            // Delays the callback by 500 ms. The listener and the position are both read when the
            // delay ends, so a listener set or a row moved during the wait is what gets reported.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(clickListener!=null){
                        clickListener.itemClicked(rippleView, getLayoutPosition());
                    }
                }
            }, 500);


        }
    }


    public void setClickListener(ClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public interface ClickListener {
        void itemClicked(View view, int postion);
    }
}
