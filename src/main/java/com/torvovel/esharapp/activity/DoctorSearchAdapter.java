/*
 * Renders a list of appointment items as rows that show the doctor's name, qualification, clinic,
 * an optional specialty, a new-doctor badge and a round photo. getView fills the text views, then
 * picks the item's stored image bytes or, when they are absent or can't be decoded, a placeholder
 * that it encodes back into the item. loadBitmap attaches an AsyncDrawable pointing at a new
 * BitmapWorkerTask and starts the task. The task decodes the image off the main thread and sets it
 * only if the view still carries that task's drawable, so a recycled row never shows another
 * item's photo.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The list passed in is stored as is, not copied, so changes the caller makes to it appear here
 * once the adapter is notified.
 */
public class DoctorSearchAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater mInflater;
    ArrayList<PtMobAppointmentVO> addedList;
    private File storageDir;
    public DoctorSearchAdapter(Context context, ArrayList<PtMobAppointmentVO> patientList) {
        super();
        this.context = context;
        this.addedList = patientList;
        storageDir=Helper.setPath(0);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public int getCount() {
        return addedList.size();
    }

    @Override
    public Object getItem(int position) {
        return addedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so every view below must be set again for each item; that is why each
        // visibility is set in both branches.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.doctor_clinic_spinner_renderer_new, parent, false);
        }
        LinearLayout layout_base=(LinearLayout)convertView.findViewById(R.id.layout_base);
        TextView txt_dr_name = (TextView) convertView.findViewById(R.id.txt_dr_name);
        TextView txt_qulification=(TextView)convertView.findViewById(R.id.txt_qualification);
        TextView txt_cityName=(TextView)convertView.findViewById(R.id.txt_speciality);
        TextView txt_clinicname=(TextView)convertView.findViewById(R.id.txt_clinic_address);
        TextView txt_new_doctor=(TextView)convertView.findViewById(R.id.txt_new_doctor);



        RoundedImageView flagImageView = (RoundedImageView)convertView.findViewById(R.id.flagChat);


        PtMobAppointmentVO patient = addedList.get(position);

        if (patient != null) {

            txt_dr_name.setText(patient.getApptPhysio());
            txt_qulification.setText(patient.getDrQualification());
            txt_clinicname.setText(patient.getApptClinic());

            // The specialty line is hidden when the value is null or empty, so no blank line is
            // left in the row.
            if(patient.getDrSpecialty()!=null && !TextUtils.isEmpty(patient.getDrSpecialty())){
                txt_cityName.setText(patient.getDrSpecialty());
                txt_cityName.setVisibility(View.VISIBLE);
            }else{
                txt_cityName.setVisibility(View.GONE);
            }

            if (patient.getNewDoctor()) {
                txt_new_doctor.setVisibility(View.VISIBLE);
            } else {
                txt_new_doctor.setVisibility(View.GONE);
            }


            Bitmap bitmap = null;
            try {
                // decodeByteArray returns null for bytes it can't decode, and that case falls
                // through to the placeholder just like missing bytes.
                if (patient.getImageBmpFormat() != null) {
                    bitmap = BitmapFactory.decodeByteArray(patient.getImageBmpFormat(), 0, patient.getImageBmpFormat().length);
                }
                // The placeholder is stored on the item as PNG bytes at quality 100, so later
                // getView calls and the worker task decode it from the item instead of finding
                // null.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.no_images);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    patient.setImageBmpFormat(byteArray);
                    this.loadBitmap(bitmap,flagImageView,75,75,patient);
                } else {
                    this.loadBitmap(bitmap,flagImageView,75,75,patient);
                }


            } catch (Exception ex) {
                // Any failure while decoding is only printed; the row keeps whatever image its
                // view already showed.
                ex.printStackTrace();
            }
            Log.e("","patient.getDrName():"+patient.getApptPhysio()
                    +" patient.getDrSpecialty():"+patient.getDrSpecialty()+" patient.getDrClinicName():"+patient.getApptClinic()
                              +"patient.getDrQualification():"+patient.getDrQualification());
        }
        return convertView;
    }


    /**
     * Background task for an {@link ImageView} component that decodes the
     * stored image of the appointment (or the placeholder image) and binds it
     * to the component.
     *
     */
    class BitmapWorkerTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Set once background decoding finishes and null before that; cancelPotentialWork compares
         * it with the new bitmap to decide whether this task already does the same work.
         */
        public Bitmap decodedBitmap;
        /**
         * A weak reference lets a row view that has scrolled away be collected while its task is
         * still pending.
         */
        private final WeakReference<ImageView> imageViewReference;
        private Integer requiredHeight;
        private Integer requiredWidth;
        private PtMobAppointmentVO patient;

        public BitmapWorkerTask(ImageView imageView, int height, int width, PtMobAppointmentVO patient) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(imageView);
            requiredHeight = height;
            requiredWidth = width;
            this.patient = patient;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(Bitmap... parm) {
            // The bitmap passed to execute is not used; the task decodes again from the item's
            // bytes, falling back to the placeholder resource only when the bytes are null.
            Bitmap bitmap = null;

            if (patient.getImageBmpFormat() != null) {
                bitmap = BitmapFactory.decodeByteArray(patient.getImageBmpFormat(), 0, patient.getImageBmpFormat().length);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_images);
            }

            decodedBitmap = bitmap;


            return bitmap;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // AsyncTask calls this on the main thread and only when the task was not cancelled.
            if (imageViewReference != null) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // The view may since have been bound to another item with a newer task; only the
                // task its drawable still points at may set the image.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }

            }
        }
    }

    /**
     * Carries no bitmap, so the view shows nothing until the task completes; its only job is to
     * link the view to its pending task.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            super(res);
            bitmapWorkerTaskReference =
                    new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Returns null when the view is null, its drawable is not an AsyncDrawable, or the task has
     * already been collected.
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
     * The drawable must be set before execute so the identity check in onPostExecute finds this
     * task on the view.
     */
    private void loadBitmap(Bitmap bmp, ImageView imageView, int height, int width, PtMobAppointmentVO patient) {
        if (cancelPotentialWork(bmp, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, height, width, patient);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(), task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(bmp);
        }
    }

    /**
     * Returns false only when the view's task already holds a decoded bitmap equal to the new one;
     * otherwise any older task is cancelled and true lets a new one start.
     */
    private static boolean cancelPotentialWork(Bitmap bmp, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Bitmap bitmapData = bitmapWorkerTask.decodedBitmap;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(bmp)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }



    /**
     * Closing the buffered stream also closes the file stream; any I/O error is printed and not
     * passed to the caller, so a failed write gives no signal.
     */
    private void writeByteArrayToImage(byte[] bytes, String filePath) {
        File file = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bos.write(bytes);
                bos.flush();
            } finally {
                bos.close();
            }
            fos.flush();
            fos.close();


        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 30; errors are printed and swallowed, as in
     * writeByteArrayToImage.
     */
    private void writeImageFromResource(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
            fos.close();


        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
