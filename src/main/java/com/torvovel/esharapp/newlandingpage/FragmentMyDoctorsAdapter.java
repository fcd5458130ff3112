/*
 * Feeds a `RecyclerView` with doctor cards built from a list of `PtMobAppointmentVO`. Every
 * position except the last shows a doctor card: name, a tinted label, an optional formatted date,
 * and a photo fetched through `ImageLoader`. The last position shows an "add doctor" card.
 * Navigation, removal and notification counting are left abstract, so a subclass decides what
 * taps, long presses and count lookups do. Card colours are drawn round-robin from a resource
 * array and written back onto each VO, so a VO keeps its colour across rebinds. A separate path
 * decodes bitmaps on an `AsyncTask` and tags the target `ImageView` with an `AsyncDrawable`, so
 * that only the newest task for a view may set its image.
 */
package com.torvovel.esharapp.newlandingpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class FragmentMyDoctorsAdapter extends RecyclerView.Adapter<FragmentMyDoctorsAdapter.MyViewHolder> {

    /**
     * Stored by reference from the constructor and not copied, so changes the caller makes to the
     * list show up here. The final element always renders as the add-doctor card.
     */
    List<PtMobAppointmentVO> ptMobAppointmentVOS;
    Context context;
    private ImageLoader imageLoader;
    /**
     * Callbacks run from click listeners or during binding. The index passed is the adapter
     * position captured when the row was bound.
     */
    public abstract void removeDoctor(PtMobAppointmentVO patient, int index);
    public abstract void goToOneViewRecordScreen(PtMobAppointmentVO patient, int position);
    public abstract void goToAddDoctorForFamily();
    public abstract void getTotalNotification(PtMobAppointmentVO patient, View tv_notification_count , int position);

    /**
     * Palette read once from `title_color_array`. `colorIndex` is the last slot handed out, and -1
     * means none yet.
     */
    int color[];
    private int colorIndex = -1;

    /**
     * Formats epoch milliseconds as day, abbreviated month and four-digit year, using the default
     * locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    public FragmentMyDoctorsAdapter(Context context, List<PtMobAppointmentVO> ptMobAppointmentVOList){
        this.context = context;
        this.ptMobAppointmentVOS = ptMobAppointmentVOList;
        color = context.getResources().getIntArray(R.array.title_color_array);
        imageLoader = new ImageLoader(context, R.drawable.blank_avatar_doctor, "doctor");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doctor_list_item_new, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PtMobAppointmentVO ptMobAppointmentVO = ptMobAppointmentVOS.get(position);

        // Both cards are hidden first because holders are recycled; exactly one is made visible
        // again in the branch below.
        holder.cv_radar.setVisibility(View.GONE);
        holder.cv_add_doc.setVisibility(View.GONE);

        // Runs for every position, including the add-doctor row, so a non-empty `apptPhysio` on
        // the last element labels that card in blue.
        if(!TextUtils.isEmpty(ptMobAppointmentVO.getApptPhysio())){
            holder.tv_add_doctor.setText(ptMobAppointmentVO.getApptPhysio());
            holder.tv_add_doctor.setTextColor(context.getColor(R.color.blue));
        }

        // The last item is the "add doctor" card
        if(position != ptMobAppointmentVOS.size() -1 ) {
            holder.cv_radar.setVisibility(View.VISIBLE);
            holder.tv_doctor_name.setText(ptMobAppointmentVO.getApptPhysio());
            holder.tv_doctor_name.setTextColor(context.getColor(R.color.white));

            // A colour of -1 marks a VO with no colour yet. With a palette of 3, successive new
            // VOs get slots 0, 1, 2; at slot 2 the index resets to -1 and then steps to 0 again.
            // Colours follow bind order, not list order, and a VO that already has a colour does
            // not advance the index.
            if(ptMobAppointmentVO.getColor() == -1)
            {
                if (colorIndex == color.length - 1)
                {
                    colorIndex = -1;
                }
                colorIndex++;
                ptMobAppointmentVO.setColor(color[colorIndex]);
            }

            // The label is hidden, but its text and colour are still set, so only the visibility
            // needs changing to show it.
            holder.physio_specialty_name.setVisibility(View.GONE);
            holder.physio_specialty_name.setText(ptMobAppointmentVO.getPatientName());
            holder.physio_specialty_name.setTextColor(ptMobAppointmentVO.getColor());
            // Null or non-positive dates hide the date field; otherwise the value is read as epoch
            // milliseconds.
            if(ptMobAppointmentVO.getDate()!= null && ptMobAppointmentVO.getDate() > 0){
                Date date = new Date(ptMobAppointmentVO.getDate().longValue());
                holder.text_frees.setText(simpleDateFormat.format(date));
                holder.text_frees.setVisibility(View.VISIBLE);
            }
            else{
                holder.text_frees.setVisibility(View.GONE);
            }

            // `getApptDocId()` is dereferenced directly, so doctor rows need a non-null doctor id
            // or `toString()` throws.
            imageLoader.DisplayImage(Helper.getDocImgUrl(ptMobAppointmentVO.getApptDocId().toString()),holder.iv_doctor_image);

            holder.rl_doc_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToOneViewRecordScreen(ptMobAppointmentVO, position);

                }
            });
            // Called on every bind, handing the subclass the badge view so it can fill in the
            // count for this VO.
            getTotalNotification(ptMobAppointmentVO, holder.tv_notification_count, position);
        }else{
            holder.cv_add_doc.setVisibility(View.VISIBLE);
            holder.add_doctor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToAddDoctorForFamily();
                }
            });
        }


        // Attached outside the if/else, so the long-press listener is set on `rl_doc_detail` even
        // when the add-doctor card is the one showing.
        holder.rl_doc_detail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                removeDoctor(ptMobAppointmentVO, position);
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        // Includes the trailing add-doctor row, so a list of n doctors plus the placeholder
        // reports n+1.
        return ptMobAppointmentVOS.size();
    }

    /**
     * Looks up each child view once per inflated row. The doctor photo view comes from the id
     * `flagChat`.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_doctor_name, tv_hospital_name,physio_specialty_name,physio_degree,physio_city_name,text_frees,tv_add_doctor,tv_notification_count;
        CardView cv_add_doc,cv_radar;
        CircleImageView iv_doctor_image;
        LinearLayout add_doctor,lv_parent;
        RelativeLayout rl_doc_detail;

        public MyViewHolder(View view) {
            super(view);
            lv_parent = view.findViewById(R.id.lv_parent);
            add_doctor = view.findViewById(R.id.add_doctor);
            rl_doc_detail = view.findViewById(R.id.rl_doc_detail);
            cv_add_doc = view.findViewById(R.id.cv_add_doc);
            cv_radar = view.findViewById(R.id.cv_radar);
            iv_doctor_image = view.findViewById(R.id.flagChat);
            tv_doctor_name = view.findViewById(R.id.physioNameTxt);
            tv_hospital_name = view.findViewById(R.id.physio_clinic_name);
            physio_specialty_name = view.findViewById(R.id.physio_specialty_name);
            physio_degree = view.findViewById(R.id.physio_degree);
            physio_city_name = view.findViewById(R.id.physio_city_name);
            text_frees = view.findViewById(R.id.text_frees);
            tv_add_doctor = view.findViewById(R.id.tv_add_doctor);
            tv_notification_count = view.findViewById(R.id.tv_notification_count);
        }
    }

    
    /**
     * Starts a decode only if `cancelPotentialWork` allows it. The `AsyncDrawable` is set on the
     * view before `execute`, so a later call for the same view finds this task and can cancel it.
     */
    private void loadBitmap(Bitmap bitmap, ImageView imageView, int height, int width, PtMobAppointmentVO patient) {
        if (cancelPotentialWork(bitmap, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, height, width, patient);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(), task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(bitmap);
        }
    }

    /**
     * Empty placeholder drawable that links an `ImageView` to its pending task. The weak reference
     * means the drawable alone does not keep the task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            super(res);
            bitmapWorkerTaskReference =
                    new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Compares against the task's `url` field, which is assigned only at the end of
     * `doInBackground`. While a task is still running that field is null, so any running task on
     * the view is cancelled and `true` is returned.
     */
    private static boolean cancelPotentialWork(Bitmap url, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Bitmap bitmapData = bitmapWorkerTask.url;
            if (bitmapData != null && bitmapData.equals(url)) {
                // The same bitmap is already being loaded
                return false;
            } else {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Returns null for a null view or for any drawable that is not an `AsyncDrawable`, which
     * `cancelPotentialWork` treats as "no task".
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    
    /**
     * Ignores the `Bitmap` passed to `execute`; the result depends only on the VO given to the
     * constructor.
     */
    class BitmapWorkerTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public Bitmap url;
        private final WeakReference<ImageView> imageViewReference;
        private PtMobAppointmentVO patient;
        private Integer requiredHeight;
        private Integer requiredWidth;

        public BitmapWorkerTask(ImageView imageView, int height, int width, PtMobAppointmentVO patient) {
            imageViewReference = new WeakReference<>(imageView);
            requiredHeight = height;
            requiredWidth = width;
            this.patient = patient;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap mIcon11 = null;
            // Decodes the VO's stored image bytes when present; `decodeByteArray` returns null for
            // undecodable data. Without bytes, clinic id 2010 gets `self_care_profile` and any
            // other VO gets `add_doctor`.
            if (patient.getImageBmpFormat() != null) {
                 mIcon11 = BitmapFactory.decodeByteArray(patient.getImageBmpFormat(),0, patient.getImageBmpFormat().length);
            } else if (patient.getApptClinicId() == 2010) {
                 mIcon11 = BitmapFactory.decodeResource(context.getResources(), R.drawable.self_care_profile);
            } else{
                 mIcon11 = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_doctor);
            }

            // Records the result so `cancelPotentialWork` can recognise a finished task for the
            // same bitmap.
            url = mIcon11;
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If the view was garbage-collected, `get()` returns null, `getBitmapWorkerTask(null)`
            // returns null, and the identity check below fails, so nothing is set. A cancelled
            // task never reaches this method, because `AsyncTask` calls `onCancelled` instead.
            if (imageViewReference != null) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // Only the task still attached to the view through its `AsyncDrawable` may write
                // the image; results from superseded tasks are dropped.
                if (this == bitmapWorkerTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

}
