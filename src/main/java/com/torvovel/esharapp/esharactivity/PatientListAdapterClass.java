/*
 * Adapter for a RecyclerView list of patient rows that can be searched by name, mobile number or
 * TorvovelID. myPatientList holds the full list. filteredPatientList is the list that getItemCount
 * and onBindViewHolder index, and it points at the full list until a filter narrows it. Each bound
 * row shows name, age/gender, photo and a visit time. Rows with one of three remote-consult
 * remarks also get a CountDownTimer, which updates a progress bar across a 30-minute window after
 * the visit. The timer is stored in the view holder, cancelled when the holder is rebound or
 * detached, and restarted when it is reattached. Clicks are handed to three abstract callbacks
 * that a subclass implements.
 */
package com.torvovel.esharapp.esharactivity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PatientListAdapterClass extends RecyclerView.Adapter<PatientListAdapterClass.PatientListViewHolder> implements Filterable
{
    Activity mActivity;
    /**
     * Both fields may point to the same list object; only the Filter and
     * notifyDataSetChanged(Activity, ArrayList) point filteredPatientList elsewhere.
     */
    List<PatientEntity> myPatientList,filteredPatientList;
    /**
     * Visit dates show as day-month-year; the same format is also used to test whether a visit
     * falls on today's date.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat simpleTimeFormat=new SimpleDateFormat("hh:mm a");
    private ImageLoader imageLoader;

    public PatientListAdapterClass(Activity mActivity, ArrayList<PatientEntity> myPatientList)
    {
        this.mActivity = mActivity;
        imageLoader=new ImageLoader(mActivity, R.drawable.blank_avatar_actionbar, "patient");
        // On a new adapter the field is still null here, so the list passed in becomes both the
        // full and the filtered list.
        if(this.myPatientList==null)
        {
            this.myPatientList = myPatientList;
            filteredPatientList=myPatientList;
            notifyItemChanged(0, filteredPatientList.size());
        }
        else
        {
            final List<PatientEntity> oldList = this.myPatientList;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback()
            {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return myPatientList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
                {
                    // Old and new rows count as the same item when any one of first name, mobile
                    // number or TorvovelID matches under ==.
                    return (oldList.get(oldItemPosition).getFirstName() == myPatientList.get(newItemPosition).getFirstName()) ||
                            (oldList.get(oldItemPosition).getMobileNo1() == myPatientList.get(newItemPosition).getMobileNo1()) ||
                            (oldList.get(oldItemPosition).getTorvovelID() == myPatientList.get(newItemPosition).getTorvovelID());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
                {
                    PatientEntity oldPersonRow = oldList.get(oldItemPosition);
                    PatientEntity newPersonRow = myPatientList.get(newItemPosition);
                    return oldPersonRow.getFirstName() == newPersonRow.getFirstName();
                }
            });
            this.myPatientList = myPatientList;
            filteredPatientList=myPatientList;
            result.dispatchUpdatesTo(this);
        }
    }
    @NonNull
    @Override
    public PatientListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_list_row_view, parent, false);
        return new PatientListViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull final PatientListViewHolder holder, final int position)
    {
        final PatientEntity patientEntity = filteredPatientList.get(position);
        // A recycled holder may still carry the timer of the row it showed before, so that timer
        // is stopped before this row is bound.
        if(holder.timer!=null)
        {
            holder.timer.cancel();
            holder.timer=null;
        }

        // Timer, badge and reply views are reset first, so no state from a recycled row leaks into
        // this one; the branches below turn on what they need.
        holder.progress_bar.setVisibility(View.INVISIBLE);
        holder.remainingTimeTv.setVisibility(View.INVISIBLE);
        holder.notification_count.setVisibility(View.GONE);
        holder.tv_doctor_replied.setVisibility(View.GONE);
        holder.tvPatientName.setText(patientEntity.getFirstName());
        // When age is empty, the text comes from Helper.getBirthYear applied to the date of birth.
        // Either way a "/" is appended, so the line reads like "34/Male".
        String age = TextUtils.isEmpty(patientEntity.getAge())? Helper.getBirthYear(String.valueOf(patientEntity.getDateofBirth()))+"/":patientEntity.getAge()+"/";
        holder.tvPatientAgeGender.setText(age+patientEntity.getGender());
        imageLoader.DisplayImage(Helper.getPatientImgUrl(patientEntity.getPatientID().toString()),holder.img_profile);

        // tv_doctor_replied is shown for rows with pending notifications. The remote-consult
        // branch below reads this visibility to decide whether to hide the countdown.
        if(patientEntity.getNotificationCount()>0)
        {
            holder.tv_doctor_replied.setVisibility(View.VISIBLE);
        }else{
            holder.tv_doctor_replied.setVisibility(View.GONE);
        }

        // The lambdas capture the position at bind time, and it indexes filteredPatientList, not
        // the full list.
        holder.cvPatientParent.setOnClickListener(v -> onPatientRowClick(position));

        holder.rlProfile.setOnClickListener(v -> onPatientProfileClick(position));

        // getVisitedonDateUTC must be a decimal epoch-millisecond string; Long.parseLong throws
        // NumberFormatException otherwise.
        final Date oldDate=new Date(Long.parseLong(patientEntity.getVisitedonDateUTC()));
        Date currentDate=new Date(System.currentTimeMillis());

        String oldDateString = simpleDateFormat.format(oldDate);

        String currentDateString = simpleDateFormat.format(currentDate);
        // A visit on today's date shows its clock time, for example "09:15 AM". An earlier visit
        // shows its date, for example "03-Mar-2021". Dates are compared as formatted strings in
        // the device's default time zone.
        if (currentDateString.equalsIgnoreCase(oldDateString))
        {
            String time  = simpleTimeFormat.format(oldDate);
            holder.tv_time.setText(time);
        }
        else
            {
            holder.tv_time.setText(oldDateString);
        }


        // Only these three remarks, ignoring case, get the countdown treatment.
        if(!TextUtils.isEmpty(patientEntity.getRemark())&&(patientEntity.getRemark().equalsIgnoreCase("Web Check-In")||
                patientEntity.getRemark().equalsIgnoreCase("Patient Remote Consult")||
                patientEntity.getRemark().equalsIgnoreCase("TMO Triage")))
        {
            holder.notification.setVisibility(View.GONE);
            // A positive visit time starts the countdown. Zero or a negative value falls to the
            // else branch, which shows only the date.
            if(Long.parseLong(patientEntity.getVisitedonDateUTC())>0)
            {
                final Date oldDate1=new Date(Long.parseLong(patientEntity.getVisitedonDateUTC()));
                Date currentDate1=new Date(System.currentTimeMillis());

                String oldDateString1= simpleDateFormat.format(oldDate1);
                String currentDateString1=simpleDateFormat.format(currentDate1);
                if (currentDateString1.equalsIgnoreCase(oldDateString1))
                {
                    String  time  = simpleTimeFormat.format(oldDate1);
                    holder.tv_time.setText(time);
                }else{
                    holder.tv_time.setText(oldDateString1);
                }


                // Once the doctor-replied label is visible, the countdown area is hidden, but the
                // timer below still starts.
                if(holder.tv_doctor_replied.getVisibility()==View.VISIBLE)
                {
                    holder.progress_bar.setVisibility(View.GONE);
                    holder.remainingTimeTv.setVisibility(View.GONE);
                    holder.framelayout.setVisibility(View.GONE);
                }else{
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.remainingTimeTv.setVisibility(View.VISIBLE);
                    holder.framelayout.setVisibility(View.VISIBLE);
                }

                // One-element array so the value can be reassigned after it is computed.
                final long[]    millisInFuture=new long[1];
                boolean      isTimerValid=false;
                // time left in the 30-minute window after the visit
                millisInFuture[0]=(30*1000*60)+Long.parseLong(patientEntity.getVisitedonDateUTC())-(System.currentTimeMillis());
                if(holder.timer!=null)
                    holder.timer.cancel();
                // Once the window has passed, the timer duration is set to the current epoch
                // milliseconds. isTimerValid is false, so the ticks only refresh the text and hold
                // the bar at 100.
                if(millisInFuture[0]<0)
                {
                    isTimerValid=false;
                    millisInFuture[0]=System.currentTimeMillis();
                }else{
                    isTimerValid=true;
                }
                final boolean      isTimerValid1=isTimerValid;
                // Ticks every second. The timer is kept in the holder so that a later rebind or
                // detach can cancel it.
                holder.timer = new CountDownTimer(millisInFuture[0],1000)
                {
                    @Override
                    public void onTick(long l) {
                        String time=null;
                        // The label is recomputed from the visit time on every tick, not from the
                        // remaining milliseconds passed in as l.
                        time= Helper.getTimeDifference(Long.parseLong(patientEntity.getVisitedonDateUTC()));
                        holder.remainingTimeTv.setText(time);
                        holder.progress_bar.setProgress(100);

                        if(isTimerValid1)
                        {
                            // Progress is elapsed time as a percentage of 30 minutes. A visit 15
                            // minutes ago gives 900,000 × 100 / 1,800,000 = 50.
                            long timeQuotes = System.currentTimeMillis()-Long.parseLong(patientEntity.getVisitedonDateUTC());
                            long progressl = (timeQuotes*100)/(30*1000*60);
                            holder.progress_bar.setProgress(Integer.parseInt(String.valueOf(progressl)));
                        }
                    }
                    @Override
                    public void onFinish()
                    {
                    }
                }.start();
            }
            else{
                if(holder.timer!=null)
                    holder.timer.cancel();
                holder.progress_bar.setVisibility(View.INVISIBLE);
                holder.remainingTimeTv.setVisibility(View.INVISIBLE);
                holder.framelayout.setVisibility(View.GONE);
                // Only the date is shown, never the clock time, even when it is today.
                Date oldDate1=new Date(Long.parseLong(patientEntity.getVisitedonDateUTC()));
                String oldDateString1= simpleDateFormat.format(oldDate1);
                holder.tv_time.setText(oldDateString1);
            }
        }
        else if(!TextUtils.isEmpty(patientEntity.getRemark()))
        {
            // Any other non-empty remark shows a visit time with no countdown, stopping a timer
            // left from the previous binding.
            holder.notification.setVisibility(View.GONE);
            holder.progress_bar.setVisibility(View.INVISIBLE);
            holder.remainingTimeTv.setVisibility(View.INVISIBLE);
            holder.framelayout.setVisibility(View.GONE);
            if(holder.timer!=null)
                holder.timer.cancel();
            Date oldDate1=new Date(Long.parseLong(patientEntity.getVisitedonDateUTC()));
            Date currentDate1=new Date(System.currentTimeMillis());

            String oldDateString1= simpleDateFormat.format(oldDate1);
            String currentDateString1= simpleDateFormat.format(currentDate1);
            if(currentDateString1.equalsIgnoreCase(oldDateString1))
            {
                String time  = simpleTimeFormat.format(oldDate1);
                holder.tv_time.setText(time);
            }else{
                holder.tv_time.setText(oldDateString1);
            }
        }
        else{
            // With no remark, the time text set above stays and the countdown views are hidden.
            holder.notification.setVisibility(View.GONE);
            holder.progress_bar.setVisibility(View.INVISIBLE);
            holder.remainingTimeTv.setVisibility(View.INVISIBLE);
            holder.framelayout.setVisibility(View.GONE);
            if(holder.timer!=null)
                holder.timer.cancel();
        }

        holder.tv_doctor_replied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the row clicks, this passes the position in filteredPatientList at bind
                // time.
                onDoctorRepliedClick(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return filteredPatientList.size();
    }
    /**
     * clear() empties the previous list object before the field is pointed at the new list, so
     * anyone else holding that old list sees it emptied. The filter is dropped, because
     * filteredPatientList is reset to the new list.
     */
    public void notifyDataSetChanged(Activity mActivity, ArrayList<PatientEntity> myPatientList)
    {
        this.mActivity = mActivity;
        this.myPatientList.clear();
        this.myPatientList = myPatientList;
        filteredPatientList = myPatientList;
        notifyDataSetChanged();
    }
    @Override
    public Filter getFilter()
    {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // An empty query restores the full list; any other query builds a new list of
                // matches.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    // performFiltering runs on the Filter's worker thread, and it already assigns
                    // filteredPatientList there before publishResults assigns it again on the main
                    // thread.
                    filteredPatientList = myPatientList;
                } else {
                    List<PatientEntity> filteredPatientEntityList = new ArrayList<>();
                    for (PatientEntity patientEntity : myPatientList) {
                        // A row matches when the query appears, ignoring case, in the first name
                        // or the mobile number, or in the decimal text of the TorvovelID.
                        if (patientEntity.getFirstName().toLowerCase().contains(charString.toLowerCase())
                                ||patientEntity.getMobileNo1().toLowerCase().contains(charString.toLowerCase())
                                ||String.valueOf(patientEntity.getTorvovelID()).contains(charString.toLowerCase())) {
                            filteredPatientEntityList.add(patientEntity);
                        }
                    }
                    filteredPatientList = filteredPatientEntityList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredPatientList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast needs an ArrayList; both branches produce one, provided the list given
                // to the constructor or notifyDataSetChanged is an ArrayList.
                filteredPatientList = (ArrayList<PatientEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }
    public abstract void onPatientRowClick(int position);
    public abstract void onPatientProfileClick(int position);
    public abstract void onDoctorRepliedClick(int position);

    class PatientListViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The countdown for the row this holder shows; onBindViewHolder replaces it, and the
         * attach listener stops and restarts it.
         */
        CountDownTimer timer;
        RoundedImageView img_profile;
        TextView tvNameInitial,tvPatientName,tvPatientAgeGender,tv_doctor_replied, tv_time;
        CardView cvPatientParent;
        LinearLayout llDetailView;
        RelativeLayout rlProfile;
        private ProgressBar progress_bar;
        TextView timerTv, remainingTimeTv;
        ImageView notification,notification_count;
        FrameLayout framelayout;
        public PatientListViewHolder(View itemView)
        {
            super(itemView);
            img_profile = itemView.findViewById(R.id.img_profile);
            tvNameInitial = itemView.findViewById(R.id.tvNameInitial);
            tvPatientName = itemView.findViewById(R.id.tvPatientName);
            tvPatientAgeGender = itemView.findViewById(R.id.tvPatientAgeGender);
            cvPatientParent = itemView.findViewById(R.id.cvPatientParent);
            tv_doctor_replied = itemView.findViewById(R.id.tv_doctor_replied);
            tv_time = itemView.findViewById(R.id.tv_time);
            notification = itemView.findViewById(R.id.notification);
            notification_count = itemView.findViewById(R.id.notification_count);
            timerTv= itemView.findViewById(R.id.timerTv);
            progress_bar= itemView.findViewById(R.id.progress_bar);
            remainingTimeTv= itemView.findViewById(R.id.remainingTimeTv);
            llDetailView= itemView.findViewById(R.id.llDetailView);
            rlProfile = itemView.findViewById(R.id.rlProfile);
            framelayout = itemView.findViewById(R.id.framelayout);
            // Ties the timer to the view's time on screen. Detaching cancels the timer, and
            // reattaching restarts it from its full original duration, not from where it stopped.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                @Override
                public void onViewAttachedToWindow(View v)
                {
                    if(timer!=null)
                    {
                        timer.cancel();
                        timer.start();
                    }
                }
                @Override
                public void onViewDetachedFromWindow(View v)
                {
                    if(timer!=null)
                        timer.cancel();
                }
            });
        }
    }

}
