/*
 * Binds a list of doctor search results into RecyclerView rows. Each model picks one of five
 * layouts: an eHealth camp card, three fixed cards for any, special and alternative doctors, or a
 * full doctor card with an optional group header. Subclasses supply itemClick, clearSearchResult
 * and setCityName, and onBindViewHolder wires them to taps on the cards, to the header's close
 * icon and to each doctor bind. Group headers use labelShownMap, shared across all binds, together
 * with each model's labelDisplay flag, so a label is shown only on the row that first claimed it.
 * Tapping the doctor photo or the info icon opens a dialog of the doctor's extra details, placed
 * near the tapped view with locateView. A second path, loadBitmap with AsyncDrawable and
 * BitmapWorkerTask, decodes a model's stored image bytes off the main thread and drops results
 * whose view has since been given another task.
 */
package com.torvovel.esharapp.family;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.hospital.DoctorSearchModelClass;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract because the click, clear and city callbacks are left to the screen that hosts the list.
 * The constructor stores the caller's list itself, so the caller must use RecyclerView's notify
 * methods after changing it.
 */
public abstract class DoctorSearchForFamilyAdapter extends RecyclerView.Adapter<DoctorSearchForFamilyAdapter.MyViewHolder> {
    List<DoctorSearchModelClass> doctorSearchModelClasses;
    Context context;
    private ImageLoader imageLoader;
    /**
     * Maps each label that already has a header to true. Only containsKey is read, and nothing in
     * this class clears the map, so a label keeps its claim across rebinds for the adapter's
     * lifetime.
     */
    HashMap<String, Boolean> labelShownMap;

    public DoctorSearchForFamilyAdapter(Context context, List<DoctorSearchModelClass> doctorSearchModelClasses) {
        this.context = context;
        this.doctorSearchModelClasses = doctorSearchModelClasses;
        labelShownMap = new HashMap<>();
        // One loader is built per adapter, with the blank doctor avatar resource and the string
        // "doctor", and it is reused for every row's photo.
        imageLoader = new ImageLoader(this.context, R.drawable.blank_avatar_doctor, "doctor");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.family_doctor_search_adapter, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DoctorSearchModelClass doctorSearchModelClass = doctorSearchModelClasses.get(position);
        // Every optional section is hidden first because holders are recycled; without this a row
        // could keep the card or header of the item it last showed.
        holder.cv_any_doctor.setVisibility(View.GONE);
        holder.cv_spl_doctor.setVisibility(View.GONE);
        holder.cv_alt_doctor.setVisibility(View.GONE);
        holder.cv_radar.setVisibility(View.GONE);
        holder.tv_label.setVisibility(View.GONE);
        holder.rl_label_containor.setVisibility(View.GONE);
        holder.iv_close.setVisibility(View.GONE);
        holder.ehealthCampLl.setVisibility(View.GONE);

        // The flags are checked in this order, so a model flagged as an eHealth camp gets the camp
        // card even if any of the doctor flags are also set.
        if(doctorSearchModelClass.isEhealthCamp()){
            holder.ehealthCampLl.setVisibility(View.VISIBLE);
            holder.ehealthNameTv.setText(doctorSearchModelClass.geteCampName());
            holder.ehealthShortNameTv.setText(doctorSearchModelClass.geteCampShortName());
            // The fee range is joined with " - ", e.g. minFee 200 and maxFee 800 give "200 - 800".
            holder.ehealthPriceTv.setText(doctorSearchModelClass.getMinFee()+" - "+doctorSearchModelClass.getMaxFee());
            holder.ehealthTimeTv.setText(doctorSearchModelClass.getWaitTime());
            holder.ehealthCampLl.setOnClickListener(v -> itemClick(doctorSearchModelClass));

        }
        else if (doctorSearchModelClass.isAnyDoctor()) {
            holder.cv_any_doctor.setVisibility(View.VISIBLE);
            holder.rl_any_doctor.setOnClickListener(v -> itemClick(doctorSearchModelClass));
        } else if (doctorSearchModelClass.isSplDoctor()) {
            holder.cv_spl_doctor.setVisibility(View.VISIBLE);
            // The special doctor card uses CustomGesture instead of a lambda, so repeated taps
            // within a second call itemClick only once.
            holder.rv_spl_doc.setOnClickListener(new CustomGesture(doctorSearchModelClass));
        } else if (doctorSearchModelClass.isAltDoctor()) {
            holder.cv_alt_doctor.setVisibility(View.VISIBLE);
            holder.lv_alt_doc.setOnClickListener(v -> itemClick(doctorSearchModelClass));
        } else {

            Drawable drawable = context.getResources().getDrawable(R.drawable.close_dark);

            // The first model with a given label to be bound shows the header and marks itself
            // with setLabelDisplay(true). Later models with the same label find the key and show a
            // header only if their own flag was set earlier, so the header stays on its owning row
            // when that row is scrolled away and rebound. The claim goes to whichever row is bound
            // first, not necessarily the lowest position.
            if (!labelShownMap.containsKey(doctorSearchModelClass.getLabel())) {
                holder.tv_label.setText(doctorSearchModelClass.getLabel());
                holder.tv_label.setVisibility(View.VISIBLE);
                holder.rl_label_containor.setVisibility(View.VISIBLE);
                 holder.tv_label.setTextColor(doctorSearchModelClass.getDoctorNameColor());
                labelShownMap.put(doctorSearchModelClass.getLabel(), true);
                doctorSearchModelClass.setLabelDisplay(true);
                // getLabel() must be non-null here. Only labels containing "Search"
                // (case-sensitive) get the close icon, tinted with the row's name colour; e.g.
                // "Search results" gets it and "Nearby" does not.
                if (doctorSearchModelClass.getLabel().contains("Search")) {
                    holder.iv_close.setVisibility(View.VISIBLE);
                    drawable.setColorFilter(doctorSearchModelClass.getDoctorNameColor(), PorterDuff.Mode.SRC_ATOP);
                    holder.iv_close.setImageDrawable(drawable);
                } else
                    holder.iv_close.setVisibility(View.GONE);
            } else {
                if (doctorSearchModelClass.isLabelDisplay()) {
                    holder.tv_label.setText(doctorSearchModelClass.getLabel());
                    holder.tv_label.setVisibility(View.VISIBLE);
                    holder.rl_label_containor.setVisibility(View.VISIBLE);
                     holder.tv_label.setTextColor(doctorSearchModelClass.getDoctorNameColor());
                    if (doctorSearchModelClass.getLabel().contains("Search")) {
                        holder.iv_close.setVisibility(View.VISIBLE);
                        drawable.setColorFilter(doctorSearchModelClass.getDoctorNameColor(), PorterDuff.Mode.SRC_ATOP);
                        holder.iv_close.setImageDrawable(drawable);
                    } else
                        holder.iv_close.setVisibility(View.GONE);
                } else {
                    // Rows whose label is claimed by another row hide the header, and their flag
                    // is set false so a later rebind keeps them without one.
                    holder.tv_label.setVisibility(View.GONE);
                    holder.rl_label_containor.setVisibility(View.GONE);
                    holder.iv_close.setVisibility(View.GONE);
                    doctorSearchModelClass.setLabelDisplay(false);
                }
            }
            holder.cv_radar.setVisibility(View.VISIBLE);
            holder.tv_doctor_name.setVisibility(View.VISIBLE);
            holder.iv_doctor_image.setVisibility(View.VISIBLE);
            holder.tv_doctor_name.setText(doctorSearchModelClass.getDr());
            holder.tv_doctor_name.setTextColor(doctorSearchModelClass.getDoctorNameColor());
            holder.tv_hospital_name.setText(doctorSearchModelClass.getName());
            // Falls back to specialty_name when dr_specialist is null or empty.
            holder.physio_specialty_name.setText(!TextUtils.isEmpty(doctorSearchModelClass.getDr_specialist()) ? doctorSearchModelClass.getDr_specialist() : doctorSearchModelClass.getSpecialty_name());

            holder.physio_specialty_name.setTextColor(context.getColor(R.color.new_sub_title_grey));

            if (TextUtils.isEmpty(doctorSearchModelClass.getDegree())) {
                holder.physio_degree.setVisibility(View.GONE);
            }
            else
                holder.physio_degree.setVisibility(View.VISIBLE);

            holder.physio_degree.setText(doctorSearchModelClass.getDegree());
            // The text is set first, and then this line leaves the degree view hidden for every
            // regular row, whatever the check above chose.
            holder.physio_degree.setVisibility(View.GONE);

            // A remote consultation flag of exactly 1 shows a white check multiplied by white. Any
            // other value, including 0, shows the platform close icon tinted red.
            if (doctorSearchModelClass.getRemoteConsultationFlag() == 1) {
                holder.iv_remote.setImageDrawable(context.getDrawable(R.drawable.check_white));
                holder.iv_remote.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } else {
                holder.iv_remote.setImageDrawable(context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                holder.iv_remote.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            }

            // Radar activation follows the same rule: 1 against anything else. The radar info card
            // and icon are hidden in both branches.
            if (doctorSearchModelClass.getAllowRadarActivation() == 1) {
                holder.cv_radar_info.setVisibility(View.GONE);
                holder.iv_radar_icon.setVisibility(View.GONE);
                holder.iv_health_radar.setImageDrawable(context.getDrawable(R.drawable.check_white));
                holder.iv_health_radar.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } else {
                holder.cv_radar_info.setVisibility(View.GONE);
                holder.iv_radar_icon.setVisibility(View.GONE);
                holder.iv_health_radar.setImageDrawable(context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                holder.iv_health_radar.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            }

            if (!TextUtils.isEmpty(doctorSearchModelClass.getCity_name())) {
                holder.physio_city_name.setVisibility(View.VISIBLE);
                holder.physio_city_name.setText(doctorSearchModelClass.getCity_name());
            } else
                holder.physio_city_name.setVisibility(View.GONE);

            // Only positive fees are shown, prefixed with the rupee sign: fees of 500 give "₹
            // 500", and 0 or less hides the view.
            if (doctorSearchModelClass.getDoctorFees() > 0) {
                holder.text_frees.setText("₹ " + doctorSearchModelClass.getDoctorFees());
                holder.text_frees.setVisibility(View.VISIBLE);
            } else
                holder.text_frees.setVisibility(View.GONE);

            // A specialist text equal to "No Records found", ignoring case, turns the row into a
            // placeholder. Only that text stays, and the name, fee, photo and city set above are
            // hidden.
            if (doctorSearchModelClass.getDr_specialist() != null && doctorSearchModelClass.getDr_specialist().equalsIgnoreCase("No Records found")) {
                holder.physio_specialty_name.setText(doctorSearchModelClass.getDr_specialist());
                holder.physio_specialty_name.setTextColor(context.getColor(R.color.new_sub_title_grey));
                holder.tv_doctor_name.setVisibility(View.GONE);
                holder.text_frees.setVisibility(View.GONE);
                holder.iv_doctor_image.setVisibility(View.GONE);
                holder.physio_city_name.setVisibility(View.GONE);
            }


            holder.lv_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps reach itemClick only for real doctors; a null specialist or the "No
                    // Records found" placeholder is ignored.
                    if (doctorSearchModelClass.getDr_specialist() != null && !doctorSearchModelClass.getDr_specialist().equalsIgnoreCase("No Records found"))
                        itemClick(doctorSearchModelClass);
                }
            });

            // Hides the soft keyboard on any touch. Returning false lets the click listener above
            // still receive the tap.
            holder.lv_parent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Helper.hidekeyboard(context, v);
                    return false;
                }
            });

            // Called on every regular doctor bind, after the row's own fields are set.
            setCityName(doctorSearchModelClass);

            // The photo opens the info dialog only when at least one of special interest, about
            // notes or registration number has text. When all three are empty, the photo is made
            // unclickable and disabled. The info icon is hidden in both branches.
            if ((TextUtils.isEmpty(doctorSearchModelClass.getArea_of_special_interest())
                    && TextUtils.isEmpty(doctorSearchModelClass.getAboutNotes())
                    && TextUtils.isEmpty(doctorSearchModelClass.getMedicalRegistrationNumber()))) {
                holder.iv_info.setVisibility(View.GONE);

                holder.iv_doctor_image.setClickable(false);
                holder.iv_doctor_image.setEnabled(false);
            } else {
                holder.iv_info.setVisibility(View.GONE);
                holder.iv_doctor_image.setClickable(true);
                holder.iv_doctor_image.setEnabled(true);
            }

            holder.iv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time position captured by the listener; openDialogInfo
                    // reads the model at that index when the icon is tapped.
                    openDialogInfo(position, holder.iv_info);
                }
            });

            holder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchResult();
                }
            });

            holder.iv_doctor_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialogInfo(position, holder.iv_doctor_image);
                }
            });

            // The doctor id becomes a String by appending "", and Helper.getDocImgUrl builds the
            // photo URL from it for the shared loader to show in iv_doctor_image.
            imageLoader.DisplayImage(Helper.getDocImgUrl(doctorSearchModelClass.getDid() + ""), holder.iv_doctor_image);
        }
    }

    @Override
    public int getItemCount() {
        return doctorSearchModelClasses.size();
    }

    /**
     * Returns the view's bounds in screen coordinates, or null when the view is null or
     * getLocationOnScreen throws a NullPointerException. Example: a view at screen point (100,
     * 200) that is 50 wide and 40 high gives left 100, top 200, right 150 and bottom 240.
     */
    public Rect locateView(View v) {
        Rect loc = null;
        if (v == null)
            return loc;
        int[] location = new int[2];
        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException npe) {
            return loc;
        }
        loc = new Rect();
        loc.left = location[0];
        loc.top = location[1];
        loc.right = loc.left + v.getWidth();
        loc.bottom = loc.top + v.getHeight();
        return loc;
    }

    /**
     * Looks up, once per inflated row, the views of all five sections, since one item layout holds
     * them all and binding only toggles their visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_doctor_image;
        LinearLayout lv_parent, lv_alt_doc;
        RelativeLayout rv_spl_doc, rl_any_doctor, rl_label_containor;
        TextView tv_doctor_name, tv_hospital_name, physio_specialty_name, physio_degree, physio_city_name, text_frees, tv_label, ehealthTimeTv;
        ImageView iv_remote, iv_health_radar, iv_info, iv_radar_icon, iv_close;
        CardView cv_any_doctor, cv_spl_doctor, cv_alt_doctor, cv_radar, cv_radar_info;
        LinearLayout ehealthCampLl;
        TextView ehealthNameTv, ehealthShortNameTv, ehealthPriceTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            lv_parent = itemView.findViewById(R.id.lv_parent);
            lv_alt_doc = itemView.findViewById(R.id.lv_alt_doc);
            rv_spl_doc = itemView.findViewById(R.id.rv_spl_doc);
            rl_any_doctor = itemView.findViewById(R.id.rl_any_doctor);
            rl_label_containor = itemView.findViewById(R.id.rl_label_containor);
            iv_doctor_image = itemView.findViewById(R.id.flagChat);
            tv_doctor_name = itemView.findViewById(R.id.physioNameTxt);
            tv_hospital_name = itemView.findViewById(R.id.physio_clinic_name);
            physio_specialty_name = itemView.findViewById(R.id.physio_specialty_name);
            physio_degree = itemView.findViewById(R.id.physio_degree);
            physio_city_name = itemView.findViewById(R.id.physio_city_name);
            text_frees = itemView.findViewById(R.id.text_frees);
            tv_label = itemView.findViewById(R.id.tv_label);
            ehealthTimeTv = itemView.findViewById(R.id.ehealthTimeTv);
            iv_remote = itemView.findViewById(R.id.iv_remote);
            iv_health_radar = itemView.findViewById(R.id.iv_health_radar);
            iv_info = itemView.findViewById(R.id.iv_info);
            iv_radar_icon = itemView.findViewById(R.id.iv_radar_icon);
            iv_close = itemView.findViewById(R.id.iv_close);
            cv_any_doctor = itemView.findViewById(R.id.cv_any_doctor);
            cv_spl_doctor = itemView.findViewById(R.id.cv_spl_doctor);
            cv_alt_doctor = itemView.findViewById(R.id.cv_alt_doctor);
            cv_radar = itemView.findViewById(R.id.cv_radar);
            cv_radar_info = itemView.findViewById(R.id.cv_radar_info);
            ehealthCampLl = itemView.findViewById(R.id.ehealthCampLl);
            ehealthNameTv = itemView.findViewById(R.id.ehealthNameTv);
            ehealthShortNameTv = itemView.findViewById(R.id.ehealthShortNameTv);
            ehealthPriceTv = itemView.findViewById(R.id.ehealthPriceTv);
        }
    }

    /**
     * Hook called from onBindViewHolder for each regular doctor row; what it does with the model
     * is left to the subclass.
     */
    public abstract void setCityName(DoctorSearchModelClass doctorSearchModelClass);

    /**
     * Builds a dialog from the model at position and hides each detail line whose text is empty.
     * The doctor name line is left unchanged when the name is empty.
     */
    private void openDialogInfo(int position, View view) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_info_specialilty);

        TextView text_doctor_name = dialog.findViewById(R.id.text_doctor_name);
        TextView text_special_interest = dialog.findViewById(R.id.text_special_interest);
        TextView text_about_notes = dialog.findViewById(R.id.text_about_notes);
        TextView text_medical_registration_number = dialog.findViewById(R.id.text_medical_registration_number);

        TextView text_ok = dialog.findViewById(R.id.text_ok);

        DoctorSearchModelClass dsmc = doctorSearchModelClasses.get(position);

        if (!TextUtils.isEmpty(dsmc.getDr())) {
            text_doctor_name.setText(dsmc.getDr());
        }

        if (!TextUtils.isEmpty(dsmc.getArea_of_special_interest())) {
            text_special_interest.setText(dsmc.getArea_of_special_interest());
        } else
            text_special_interest.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dsmc.getAboutNotes())) {
            text_about_notes.setText(dsmc.getAboutNotes());
        } else
            text_about_notes.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dsmc.getMedicalRegistrationNumber())) {
            text_medical_registration_number.setText(dsmc.getMedicalRegistrationNumber());
        } else
            text_medical_registration_number.setVisibility(View.GONE);

        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is placed relative to the tapped view: x is the view's right edge minus the
        // _75sdp dimension in pixels, and y is its top. With TOP|LEFT gravity these are offsets
        // from the top-left corner; e.g. a right edge of 300 and a dimension of 90 px give x =
        // 210.
        Rect imgLoc = locateView(view);
        int x = (int) imgLoc.right - (int) context.getResources().getDimension(R.dimen._75sdp);
        int y = (int) imgLoc.top;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = x;
        lp.y = y;

        dialog.show();
    }

    /**
     * Guards against double taps. onClick removes itself from the view before calling itemClick
     * and puts a fresh CustomGesture back 1000 ms later, so taps within that second reach no
     * listener. Handler() with no looper uses the calling thread's looper, which is the main
     * thread for clicks.
     */
    private class CustomGesture implements View.OnClickListener {
        DoctorSearchModelClass doctorSearchModelClass;

        public CustomGesture(DoctorSearchModelClass doctorSearchModelClass) {
            this.doctorSearchModelClass = doctorSearchModelClass;
        }

        @Override
        public void onClick(View v) {
            v.setOnClickListener(null);
            itemClick(doctorSearchModelClass);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    v.setOnClickListener(new CustomGesture(doctorSearchModelClass));
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Receives the tapped model from every row type; "No Records found" placeholders never reach
     * it.
     */
    public abstract void itemClick(DoctorSearchModelClass doctorSearchModelClass);

    /**
     * Called when the close icon on a "Search" header is tapped.
     */
    public abstract void clearSearchResult();

    /**
     * Starts decoding patient's image into imageViews unless the same work is already pending. The
     * view holds an AsyncDrawable that points at the new task, so later calls and the task itself
     * can tell which task owns the view.
     */
    private void loadBitmap(Bitmap url, ImageView imageViews, int requiredHeight, int requiredWidth, DoctorSearchModelClass patient) {
        if (cancelPotentialWork(url, imageViews)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageViews, requiredHeight, requiredWidth, patient);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), task);
            imageViews.setImageDrawable(asyncDrawable);
            task.execute(url);
        }
    }

    private static boolean cancelPotentialWork(Bitmap url, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            // url is set only when decoding finishes, so a task that is still running has null
            // here and gets cancelled.
            final Bitmap bitmapData = bitmapWorkerTask.url;
            if (bitmapData != null && bitmapData.equals(url)) {
                // The same work is already in progress
                return false;
            }
            // bitmapData is not yet set or differs from the new data: cancel previous task
            bitmapWorkerTask.cancel(true);
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Returns the task behind the view's AsyncDrawable. It returns null when the view is null,
     * when it shows another drawable, or when the task has been collected.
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
     * A placeholder drawable with no bitmap that links an ImageView to its decode task. The link
     * is weak, so the drawable does not keep a finished or cancelled task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Decodes on a background thread. The Bitmap passed to execute is not read; the source is the
     * patient's image bytes.
     */
    class BitmapWorkerTask extends AsyncTask<Bitmap, Void, Bitmap> {

        /**
         * Set to the decoded bitmap at the end of doInBackground and compared by
         * cancelPotentialWork.
         */
        public Bitmap url;
        private Integer requiredHeight;
        private Integer requiredWidth;
        /**
         * Weak, so a pending task does not keep a scrolled-away row's view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private DoctorSearchModelClass patient;

        public BitmapWorkerTask(ImageView imageView, int requiredHeight, int requiredWidth, DoctorSearchModelClass patient) {
            imageViewReference = new WeakReference<>(imageView);
            this.requiredHeight = requiredHeight;
            this.requiredWidth = requiredWidth;
            this.patient = patient;

        }


        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap src = null;

            // Decodes the stored byte array when present, and otherwise the add_doctor resource.
            // decodeByteArray returns null for bytes it cannot decode.
            if (patient.getImageBmpFormat() != null) {
                src = BitmapFactory.decodeByteArray(patient.getImageBmpFormat(), 0, patient.getImageBmpFormat().length);
            } else {
                src = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_doctor);
            }
            url = src;
            return src;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap is applied only if the view still exists and its drawable still points to
            // this task. A recycled view that was handed to a newer task is left alone.
            if (imageViewReference != null) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
