/*
 * Shows a list of removed doctors as rows with the doctor's name, the patient's name in a colour,
 * an optional formatted date, a round photo and a restore button. onBindViewHolder fills each row
 * and picks a colour for any record that has none. It also makes sure the record holds image
 * bytes, using a built-in picture when it has none, and then calls loadBitmap. loadBitmap puts an
 * AsyncDrawable placeholder in the ImageView that links to a BitmapWorkerTask. The task decodes
 * the record's bytes off the main thread and sets the result only if the view still points to that
 * task. Pressing restore is handed to the abstract restoreDoctor, so each screen supplies its own
 * action.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class ManageDoctorSettingAdapter extends RecyclerView.Adapter<ManageDoctorSettingAdapter.MyViewHolder> {



        Context context;

        /**
         * Palette read from R.array.title_color_array in the constructor. It is used in turn for
         * records that have no colour.
         */
        int[] color ;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        List<PtMobAppointmentVO> ptMobAppointmentVOS;

        /**
         * Index of the last palette entry given out. It is kept across binds, so colours continue
         * in order through the list instead of starting again for each row.
         */
        private int colorIndex = -1;
    public ManageDoctorSettingAdapter(Context context,
          List<PtMobAppointmentVO> ptMobAppointmentVOS) {
        this.context = context;
        this.ptMobAppointmentVOS = ptMobAppointmentVOS;
        color = context.getResources().getIntArray(R.array.title_color_array);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_removed_doctor_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PtMobAppointmentVO ptMobAppointmentVO = ptMobAppointmentVOS.get(position);
        holder.tv_doctor_name.setText(ptMobAppointmentVO.getApptPhysio());
        holder.tv_doctor_name.setTextColor(context.getColor(R.color.white));

        //Color: -1 or 0 (a patient stored without a color, e.g. before its sign-in gave one) takes the next from the array
        if(ptMobAppointmentVO.getColor() == -1 || ptMobAppointmentVO.getColor() == 0){
            // Wraps the index before it is incremented. With a 3-colour palette the values go 0,
            // 1, 2, then at 2 it resets to -1 and the next record gets 0 again.
            if(colorIndex == color.length - 1){
                colorIndex = -1;
            }
            colorIndex++;
            // The chosen colour is written back into the record. Binding the row again keeps the
            // same colour rather than taking the next one.
            ptMobAppointmentVO.setColor(color[colorIndex]);
        }

        holder.famlyMemNameTv.setText(ptMobAppointmentVO.getPatientName());
        holder.famlyMemNameTv.setTextColor(ptMobAppointmentVO.getColor());

        // The date is in epoch milliseconds. Null, zero or a negative value hides the date view,
        // so a recycled row does not show an earlier row's date.
        if(ptMobAppointmentVO.getDate() != null && ptMobAppointmentVO.getDate() > 0){
            Date date_ = new Date(ptMobAppointmentVO.getDate());
            holder.text_frees.setText(simpleDateFormat.format(date_));
            holder.text_frees.setVisibility(View.VISIBLE);
        }else {
            holder.text_frees.setVisibility(View.GONE);
        }

        Bitmap bitmap = null;
        if (ptMobAppointmentVO.getImageBmpFormat() != null ) {
            bitmap = BitmapFactory.decodeByteArray(ptMobAppointmentVO.getImageBmpFormat(), 0, ptMobAppointmentVO.getImageBmpFormat().length);
        }

        // Used when there are no bytes or they fail to decode. Clinic id 2010 gets
        // self_care_profile and every other record gets blank_avatar_doctor. The picture is
        // re-encoded as lossless PNG and stored on the record, so the background task always has
        // bytes to decode.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    ptMobAppointmentVO.getApptClinicId() == 2010 ? R.drawable.self_care_profile : R.drawable.blank_avatar_doctor);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            ptMobAppointmentVO.setImageBmpFormat(stream.toByteArray());
        }
        loadBitmap(bitmap, holder.iv_doctor_image, 75, 75, ptMobAppointmentVO);


        holder.restoreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so the subclass gets that index
                // along with the same record object.
                restoreDoctor(ptMobAppointmentVO,position);
            }
        });
    }

    public abstract void  restoreDoctor(PtMobAppointmentVO ptMobAppointmentVO,int position);

    @Override
    public int getItemCount() {
        return ptMobAppointmentVOS.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView tv_doctor_name,tv_add_doctor;
        TextView text_frees;


        CircleImageView iv_doctor_image;
        LinearLayout add_doctor,lv_parent;
        Button restoreBt;

        TextView famlyMemNameTv;


        public MyViewHolder(View itemView) {
            super(itemView);
            lv_parent = itemView.findViewById(R.id.lv_parent);
            add_doctor = itemView.findViewById(R.id.add_doctor);
            iv_doctor_image = itemView.findViewById(R.id.flagChat);
            tv_doctor_name = itemView.findViewById(R.id.physioNameTxt);
            famlyMemNameTv = itemView.findViewById(R.id.famlyMemNameTv);
            text_frees = itemView.findViewById(R.id.text_frees);
            tv_add_doctor = itemView.findViewById(R.id.tv_add_doctor);
            restoreBt = itemView.findViewById(R.id.restoreBt);
        }
    }


    private void loadBitmap(Bitmap url, ImageView imageView, int photoHeight,
                            int photoWidth, PtMobAppointmentVO ptMobAppointmentVO) {
        // A new task starts only when the view has no pending task for this bitmap. The
        // placeholder is set before execute so that getBitmapWorkerTask can find this task from
        // the view.
        if (cancelPotentialWork(url, imageView)) {
           BitmapWorkerTask task = new BitmapWorkerTask(imageView, photoHeight, photoWidth, ptMobAppointmentVO);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
                    task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(url);
        }
    }

    /**
     * Returns false only when the view's current task already holds a url equal to the given
     * bitmap. Because url is assigned at the end of doInBackground, a task still decoding always
     * has a null url. Binding a recycled view therefore cancels that task and starts a new one.
     */
    private static boolean cancelPotentialWork(Bitmap url, ImageView imageView) {
         BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final Bitmap bitmapUrl = bitmapWorkerTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same bitmap is already being loaded.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, for a drawable that is not an AsyncDrawable, or when the
     * weakly held task has been collected.
     */
    private static  BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

   class BitmapWorkerTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        public Bitmap url;
        private Integer requiredHeight;
        private Integer requiredWidth;
        private PtMobAppointmentVO ptMobAppointmentVO;

        public BitmapWorkerTask(ImageView imageView, int photoHeight, int photoWidth, PtMobAppointmentVO patient) {

            super();
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
            requiredHeight = photoHeight;
            requiredWidth = photoWidth;
            this.ptMobAppointmentVO = patient;

        }

        // Decode
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap doctorImage = null;
            if (ptMobAppointmentVO.getImageBmpFormat() != null) {
                doctorImage = BitmapFactory.decodeByteArray(ptMobAppointmentVO.getImageBmpFormat(), 0, ptMobAppointmentVO.getImageBmpFormat().length);
            }else if (ptMobAppointmentVO.getApptClinicId() == 2010) {
                doctorImage = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.self_care_profile);
            }else{
                doctorImage = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.add_doctor);
            }

            url = doctorImage;
            return url;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageViewReference != null) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // Sets the bitmap only if the view still exists and its placeholder points to this
                // very task. A view that was rebound to a newer task while this one ran keeps the
                // newer image.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
    /**
     * Placeholder drawable with no bitmap of its own. It exists to hold a weak link from an
     * ImageView back to the task that is loading its image.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            super(res);
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public  BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

}
