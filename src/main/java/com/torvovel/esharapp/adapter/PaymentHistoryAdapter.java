/*
 * Feeds a RecyclerView with one card per payment record, showing its date, reference, rounded
 * amount and remark next to one patient name and one doctor name shared by every row. The list and
 * the two names are held by reference and read on each bind. notifyDataSetChange swaps all four
 * inputs and then asks the RecyclerView to rebind. Each row view is inflated once per holder, and
 * its child views are looked up once in the holder constructor and reused on every bind.
 */
package com.torvovel.esharapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PaymentDetailsContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryViewHolder> {

    ArrayList<PaymentDetailsContract> paymentDetailsContractArrayList;
    /**
     * One formatter serves all binds: a two-digit day, the abbreviated month and a four-digit
     * year, separated by dots, in the default locale and time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MMM.yyyy");
    Activity mActivity;
    /**
     * The same text appears on every row; the constructor replaces the empty defaults.
     */
    String patientName = "", doctorName= "";

    public PaymentHistoryAdapter(Activity mActivity, ArrayList<PaymentDetailsContract> paymentDetailsContractArrayList, String patientName, String doctorName) {
        this.mActivity = mActivity;
        this.paymentDetailsContractArrayList = paymentDetailsContractArrayList;
        this.patientName = patientName;
        this.doctorName = doctorName;
    }

    @NonNull
    @Override
    public PaymentHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the row's layout params resolve against it.
        View logSheetrowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_row_view, parent, false);
        PaymentHistoryAdapter.PaymentHistoryViewHolder viewHolder = new PaymentHistoryAdapter.PaymentHistoryViewHolder(logSheetrowView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentHistoryViewHolder holder, int position) {

        PaymentDetailsContract paymentDetailsContract = paymentDetailsContractArrayList.get(position);
        // The payment date is read as epoch milliseconds, the unit the Date constructor expects.
        long callDate = paymentDetailsContract.getPaymentDate();

        Date myDate = new Date(callDate);
        String strDate = simpleDateFormat.format(myDate);
        holder.tvTransactionDate.setText(strDate);
        holder.tvTransactionId.setText("Ref: " + paymentDetailsContract.getTranscationID());
        // The amount is rounded to the nearest whole number before display, so 499.5 shows as 500
        // and 499.4 as 499, after the currency string resource and a space.
        holder.tvTransactionAmount.setText(mActivity.getResources().getString(R.string.Rs) +" "+
                String.valueOf(Math.round(paymentDetailsContract.getSubscriptionAmount())));
        holder.tvTransactionType.setText(paymentDetailsContract.getRemark());
        holder.tvDoctorName.setText(doctorName);
        holder.tvPatientName.setText(patientName);
    }

    @Override
    public int getItemCount() {
        // The row count tracks whichever list the constructor or notifyDataSetChange last
        // supplied.
        return paymentDetailsContractArrayList.size();
    }

    /**
     * Replaces the list, the activity and both names in one step, then requests a full rebind; no
     * per-item diff is computed, so every visible row is redrawn.
     */
    public void notifyDataSetChange(Activity mActivity, ArrayList<PaymentDetailsContract> paymentDetailsContractArrayList,
                                    String patientName, String doctorName) {
        this.mActivity = mActivity;
        this.paymentDetailsContractArrayList = paymentDetailsContractArrayList;
        this.patientName = patientName;
        this.doctorName = doctorName;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so binding avoids repeated findViewById lookups.
     */
    class PaymentHistoryViewHolder extends RecyclerView.ViewHolder {

        CardView cvTransactionData;
        TextView tvDoctorName, tvPatientName, tvTransactionDate, tvTransactionId, tvTransactionAmount;
        TextView tvCouponApplied, tvTransactionType;

        public PaymentHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            cvTransactionData = (CardView) itemView.findViewById(R.id.cvTransactionData);
            tvDoctorName = (TextView) itemView.findViewById(R.id.tvDoctorName);
            tvPatientName = (TextView) itemView.findViewById(R.id.tvPatientName);
            tvTransactionDate = (TextView) itemView.findViewById(R.id.tvTransactionDate);
            tvTransactionId = (TextView) itemView.findViewById(R.id.tvTransactionId);
            tvTransactionAmount = (TextView) itemView.findViewById(R.id.tvTransactionAmount);
            tvCouponApplied = (TextView) itemView.findViewById(R.id.tvCouponApplied);
            tvTransactionType = (TextView) itemView.findViewById(R.id.tvTransactionType);
        }
    }
}
