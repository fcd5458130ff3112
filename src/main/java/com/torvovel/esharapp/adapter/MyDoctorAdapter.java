/*
 * Shows a patient's list of doctors in a RecyclerView. Each ChatEntity row is bound to an
 * alert_my_doctor item view with name, optional speciality, city and clinic, a validity date with
 * an activation status, and a profile image decoded off the main thread by BitmapWorkerTask.
 * Navigation and notification counters are left to a subclass through abstract hooks. Taps go to
 * goToNextScreen with a screen id, and MyClickListner swaps itself out for a few seconds to absorb
 * repeat taps. Removing a doctor goes from the consultation dialog through a confirmation to
 * removeItem, which deletes the database row and list entry, and then syncResponseData requests an
 * account sync.
 */
package com.torvovel.esharapp.adapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.torvovel.esharapp.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses must implement six abstract hooks: goToNextScreen plus five that fill notification or
 * appointment views for a row.
 */
public abstract class MyDoctorAdapter extends RecyclerView.Adapter<MyDoctorAdapter.MyViewHolder> {
    /**
     * Stored by reference, so removeItem and restoreItem change the caller's list as well.
     */
    private List<ChatEntity> doctorList;
    private Context context;
    SessionManager session;
    /**
     * Read once at construction; removeItem, restoreItem and syncResponseData parse its PtID entry
     * with Integer.parseInt, which throws NumberFormatException if the entry is missing or not
     * numeric.
     */
    private HashMap<String, String> user;
    /**
     * Assigned only when syncResponseData runs.
     */
    private AccountManager mAccountManager;
    ConnectionDetector connectionDetector;

    /**
     * The context must be an Activity, because showPopUp and syncResponseData cast it to one.
     * SessionManager gets the application context instead.
     */
    public MyDoctorAdapter(Context context, List<ChatEntity> doctorList) {
        this.context = context;
        this.doctorList = doctorList;
        this.session = new SessionManager(context.getApplicationContext());
        this.user = session.getUserDetails();
        connectionDetector = new ConnectionDetector(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_my_doctor, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final ChatEntity chatEntity = doctorList.get(position);

        // The end date is stored as a string of epoch milliseconds; a null or non-numeric value
        // makes Long.parseLong throw NumberFormatException and the bind fails.
        long radarEndDate = Long.parseLong(chatEntity.getRadarEndDate());
        // The pattern gives a two-digit day, the month's short name in the default locale and a
        // four-digit year, separated by dots, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MMM.yyyy");
        long currentDate = System.currentTimeMillis();
        String convertedDate = sdf.format(radarEndDate);

        holder.my_doctor_textView_id.setText(chatEntity.getName());
        holder.tv_validity_date.setText(convertedDate);
        // Hidden on every bind; getNextAppointmentData receives this view and can decide whether
        // to show it.
        holder.tv_appointment.setVisibility(View.GONE);

        // TextUtils.isEmpty treats null and "" alike. The GONE branches matter because item views
        // are recycled, so a row without a speciality would otherwise show the previous row's
        // text.
        if (!TextUtils.isEmpty(chatEntity.getSpecialityName())) {
            holder.text_speciality_id.setText(chatEntity.getSpecialityName());
            holder.text_speciality_id.setVisibility(View.VISIBLE);
        } else {
            holder.text_speciality_id.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(chatEntity.getCityName())) {
            holder.text_city_name.setText(chatEntity.getCityName());
            holder.text_city_name.setVisibility(View.VISIBLE);
        } else {
            holder.text_city_name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(chatEntity.getRadarClinicOrgName())) {
            holder.text_hospital_name.setText(chatEntity.getRadarClinicOrgName());
            holder.text_hospital_name.setVisibility(View.VISIBLE);
        } else {
            holder.text_hospital_name.setVisibility(View.GONE);
        }

        holder.rl_data_containor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                goToNextScreen(chatEntity, 20);
                // The listener is swapped for MyClickListner on the first tap. That class opens the
                // same screen, then disables itself and re-enables after 3000 ms.
                v.setOnClickListener(new MyClickListner(chatEntity));
            }
        });

        holder.iv_my_doctor_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextScreen(chatEntity, 0);
                v.setOnClickListener(new MyClickListner(chatEntity, 0));
            }
        });

        holder.iv_doctor_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextScreen(chatEntity, 1);
                v.setOnClickListener(new MyClickListner(chatEntity, 1));
            }
        });

        // No listener swap here: every tap opens a new consultation dialog anchored at this view.
        holder.iv_my_doctor_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index into doctorList is looked up from chatEntity when the dialog opens.
                displayConsultationAlert(doctorList.indexOf(chatEntity), holder.iv_my_doctor_appointment, holder.rl_data_containor);
            }
        });

        // Three outcomes. A future end date with paymentDone 1 shows "Activated", disabled, arrow
        // hidden. A future end date with any other paymentDone value shows "Activate", enabled,
        // arrow visible. A past end date shows "Expired", disabled. A value of 0 or less hides the
        // validity box but keeps its space. If the end date equals the current millisecond
        // exactly, neither inner branch runs.
        if (radarEndDate > 0) {
            if (radarEndDate > currentDate) {
                boolean flag = chatEntity.getPaymentDone() == 1 ? true : false;
                holder.tv_extend.setText(flag ? "Activated" : "Activate");
                holder.validity_date_visible.setVisibility(View.VISIBLE);
                holder.tv_extend.setClickable(flag ? false : true);
                holder.tv_extend.setEnabled(flag ? false : true);
                holder.ivArrow.setVisibility(flag ? View.GONE : View.VISIBLE);
            } else {
                if (radarEndDate < currentDate) {
                    holder.tv_extend.setText("Expired");
                    holder.validity_date_visible.setVisibility(View.VISIBLE);
                    holder.tv_extend.setClickable(false);
                    holder.tv_extend.setEnabled(false);
                    holder.ivArrow.setVisibility(View.GONE);
                }
            }
        } else {
            holder.validity_date_visible.setVisibility(View.INVISIBLE);
            holder.tv_extend.setClickable(false);
            holder.tv_extend.setEnabled(false);
        }

        // setOnClickListener makes the view clickable again, so only the earlier setEnabled(false)
        // keeps "Activated" and "Expired" rows from reaching goToNextScreen with screen id 4.
        holder.tv_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextScreen(chatEntity, 4);
            }
        });

        holder.iv_drop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's listener is replaced with MyClickListner before the dialog opens,
                // which opens the row body screen and pauses taps briefly after each one.
                holder.rl_data_containor.setOnClickListener(new MyClickListner(chatEntity));
                displayConsultationAlert(doctorList.indexOf(chatEntity), holder.iv_drop_down, holder.rl_data_containor);
            }
        });
        // The right-arrow drawable is tinted dark grey on every bind; SRC_ATOP keeps the arrow's
        // shape and replaces its colour.
        Drawable unwrappedDrawable = context.getResources().getDrawable(R.drawable.arrow_right);
        unwrappedDrawable.setColorFilter(context.getResources()
                .getColor(R.color.dark_grey), PorterDuff.Mode.SRC_ATOP);
        holder.iv_drop_down.setImageDrawable(unwrappedDrawable);

        // Each hook gets the row's doctor id, the view it should fill and the adapter position.
        getTotalNotification(chatEntity.getId(), holder.tv_notification_count, position);
        getNotificationBatchForChat(chatEntity.getId(), holder.tv_chat_count, position);

        getNotificationBatchForAppointment(chatEntity.getId(), holder.tv_appointment_count, position);
        getNotificationBatchForPrescription(chatEntity.getId(), holder.tv_visit_count, position);
        getNextAppointmentData(chatEntity.getId(), holder.tv_appointment, position);

        // If the stored bytes are null or cannot be decoded, the default person image is encoded
        // as PNG and written back into the entity. After this block the entity therefore always
        // holds image bytes, and BitmapWorkerTask decodes those bytes.
        Bitmap mBitmap = null;
        if (chatEntity.getImageBmpFormat() != null) {
            mBitmap = BitmapFactory.decodeByteArray(chatEntity.getImageBmpFormat(), 0,
                    chatEntity.getImageBmpFormat().length);
        }

        if (mBitmap == null) {

            mBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.person);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            chatEntity.setImageBmpFormat(bitmapdata);
        }
        // The task is keyed to this ImageView, so rebinding a recycled row cancels or keeps the
        // earlier load as cancelPotentialWork decides.
        loadBitmap(mBitmap, holder.iv_profile_image, 75, 75, chatEntity);
    }

    @Override
    public int getItemCount() {
        return doctorList.size();
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on the main thread.
     * After 2000 ms the view gets MyClickListner, which opens the row body screen on a tap.
     */
    private void enablingDisablingButton(final View id, final ChatEntity chatEntity) {
        // Clearing the listener first means taps on the view during the 2000 ms wait do nothing.
        id.setOnClickListener(null);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                id.setOnClickListener(new MyClickListner(chatEntity));
            }
            //enable the button after some 2000ms delay
        }, 2000);
    }

    /**
     * position must be a valid index into doctorList. The database call is made before the list
     * entry is removed, using the patient id, the doctor id and the clinic id. The appointment
     * hook is then called with a null view and position 0.
     */
    public void removeItem(int position) {
        ChatEntity chatEntity = doctorList.get(position);
        int PtID = Integer.parseInt(user.get("PtID"));
        RadarPatientEntity.removeDoctorsOnRadarFromDb(PtID, chatEntity.getId(), chatEntity.getClinicId(),
                1, 1, DbHelper.getInstance(context).getWritableDatabase());
        doctorList.remove(position);
        getNotificationBatchForAppointment(chatEntity.getId(), null, 0);
    }

    /**
     * Calls the same database method as removeItem but with 0 as its last argument. At position 0
     * the item is not put back into doctorList; only the appointment hook runs, with a null view.
     * At any other position it is inserted there and RecyclerView is notified.
     */
    public void restoreItem(ChatEntity item, int position) {
        int PtID = Integer.parseInt(user.get("PtID"));
        RadarPatientEntity.removeDoctorsOnRadarFromDb(PtID, item.getId(), item.getClinicId(),
                1, 0, DbHelper.getInstance(context).getWritableDatabase());
        if (position == 0) {
            getNotificationBatchForAppointment(item.getId(), null, 0);
        } else {
            doctorList.add(position, item);
            // notify item added by position
            notifyItemInserted(position);
        }
    }


    /**
     * Gives the view's bounds in screen coordinates. For example, a view at screen point (100,
     * 200) that is 50 wide and 30 high gives left 100, top 200, right 150, bottom 230. Returns
     * null for a null view.
     */
    public Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null) return null;
        Rect location = null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return location;
        }
        location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Shows a small menu under the anchor view in which the records, appointment and payment rows
     * are hidden, so the only row with an action is remove. That row opens the removal
     * confirmation for position and closes the menu.
     */
    private void showPopUp(final int position, View ivDropDown) {

        LayoutInflater inflaterpopup = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflaterpopup.inflate(R.layout.landing_page_popup_menu_adapter, null);

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        final PopupWindow popupWindaow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindaow.setOutsideTouchable(true);
        popupWindaow.setFocusable(true);
        popupWindaow.setBackgroundDrawable(new BitmapDrawable());

        Rect location = locateView(ivDropDown);
        // The popup's left edge is moved left of the anchor by the _75sdp dimension. For example,
        // an anchor left of 600 px with _75sdp at 150 px places it at x 450, directly below the
        // anchor's bottom edge.
        int xCoordinate = location.left - (int) context.getResources().getDimension(R.dimen._75sdp);
        int yCoordinate = location.bottom;
        popupWindaow.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, xCoordinate, yCoordinate);

        LinearLayout lvMainContainer = popupView.findViewById(R.id.lv_main_container);

        RelativeLayout rlRecords = popupView.findViewById(R.id.rl_records);
        rlRecords.setVisibility(View.GONE);

        RelativeLayout rl_appointment = popupView.findViewById(R.id.rl_appointment);
        rl_appointment.setVisibility(View.GONE);

        RelativeLayout rl_appointment_payment = popupView.findViewById(R.id.rl_payment);
        rl_appointment_payment.setVisibility(View.GONE);

        RelativeLayout rl_remove = popupView.findViewById(R.id.rl_doctor_remove);

        // The popup is dismissed when its main container loses focus.
        lvMainContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    popupWindaow.dismiss();
                }
            }
        });

        rl_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showRemoveAlert(position);
                popupWindaow.dismiss();
            }
        });
    }


    /**
     * position comes from doctorList.indexOf at tap time, and the entity is read again here. If
     * the entity is no longer in the list, the index is -1 and get throws. Each option first calls
     * enablingDisablingButton on the row container, which clears its listener and restores
     * MyClickListner 2000 ms later.
     */
    private void displayConsultationAlert(final int position, View ivDropDown, final LinearLayout rl_data_containor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_consultation);

        RelativeLayout rl_new_remote = dialog.findViewById(R.id.rl_new_remote);
        RelativeLayout rl_new_all_clinic = dialog.findViewById(R.id.rl_new_all_clinic);
        RelativeLayout rl_view_existing = dialog.findViewById(R.id.rl_view_existing);
        RelativeLayout rl_remove_existing = dialog.findViewById(R.id.rl_remove_existing);

        final ChatEntity mChatEntity = doctorList.get(position);

        // Only a flag value of exactly 1 shows an option; any other value hides it.
        if (mChatEntity.getInPersonAppointment() == 1) {
            rl_new_all_clinic.setVisibility(View.VISIBLE);
        } else {
            rl_new_all_clinic.setVisibility(View.GONE);
        }

        if (mChatEntity.getRemoteConsultationFlag() == 1) {
            rl_new_remote.setVisibility(View.VISIBLE);
        } else {
            rl_new_remote.setVisibility(View.GONE);
        }

        rl_new_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enablingDisablingButton(rl_data_containor, mChatEntity);
                // The remote and in-clinic options need a connection. Without one, a toast is
                // shown and the dialog closes without navigating.
                boolean isInternetConnected = connectionDetector.isConnectingToInternet();
                if (!isInternetConnected) {
                    Toast.makeText(context,
                            "Please check Internet connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    goToNextScreen(mChatEntity, 7);
                    dialog.dismiss();
                }
            }
        });


        rl_new_all_clinic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enablingDisablingButton(rl_data_containor, mChatEntity);
                boolean isInternetConnected = connectionDetector.isConnectingToInternet();
                if (!isInternetConnected) {
                    Toast.makeText(context,
                            "Please check Internet connection", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    goToNextScreen(mChatEntity, 8);
                    dialog.dismiss();
                }
            }
        });

        rl_view_existing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enablingDisablingButton(rl_data_containor, mChatEntity);
                goToNextScreen(mChatEntity, 20);
                dialog.dismiss();
            }
        });

        rl_remove_existing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enablingDisablingButton(rl_data_containor, mChatEntity);
                // The removal confirmation keeps the index captured when this dialog opened.
                showRemoveAlert(position);
                dialog.dismiss();
            }
        });

        // The dialog is placed against the anchor's right edge, shifted left by _75sdp and up by
        // _15sdp. For example, right 1000 and top 400 with those dimensions at 150 and 30 px give
        // x 850 and y 370. TOP|LEFT gravity makes lp.x and lp.y offsets from the top-left corner,
        // and the attributes are edited in place before show().
        Rect location = locateView(ivDropDown);
        int xCoordinate = location.right - (int) context.getResources().getDimension(R.dimen._75sdp);
        int yCoordinate = location.top - (int) context.getResources().getDimension(R.dimen._15sdp);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = xCoordinate;
        lp.y = yCoordinate;
        dialog.show();
    }

    /**
     * When Yes is tapped, the entry at position is removed locally first, and only then is the
     * sync requested. Cancelling only closes the dialog.
     */
    private void showRemoveAlert(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Remove doctor");
        builder.setMessage("Are you sure you want to delete the doctor from the list?");
        builder.setIcon(R.drawable.icon_info);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                removeItem(position);
                syncResponseData();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /******************************************
     * start :: Android demands for asynchronous task... to remove heavy task from Main UI Thread
     ******************************************/
    static class AsyncDrawable extends BitmapDrawable {
        /**
         * An empty placeholder drawable that records which task is loading into its ImageView, so
         * later binds can find and compare that task. The weak reference keeps the drawable from
         * holding a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, BitmapWorkerTask bitmapWorkerTask) {
            super(res);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }

    }

    /**
     * The placeholder is set before execute(), so getBitmapWorkerTask can already find the new
     * task while it runs. The parameter named url is a Bitmap, not an address.
     */
    private void loadBitmap(Bitmap url, ImageView imageView, int height, int width, ChatEntity chatEntity) {
        if (cancelPotentialWork(url, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, height, width, chatEntity);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(), task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(url);

        }
    }

    /**
     * Returns false, and keeps the running task, when that task's decoded bitmap equals the one
     * passed in; Bitmap uses identity equality here. Otherwise it cancels that task, allowing
     * interruption, and returns true. It also returns true when the view has no task.
     */
    private static boolean cancelPotentialWork(Bitmap url, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Bitmap bitmapData = bitmapWorkerTask.url;

            if (bitmapData != null && bitmapData.equals(url)) {

                // Bitmap has already been set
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
     * Returns null if the view is null, if its drawable is not an AsyncDrawable (for example after
     * onPostExecute set the real bitmap), or if the task reference has been cleared.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        Drawable drawable = null;
        if (imageView != null) {
            drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }


    /**
     * An inner class so that doInBackground can reach the adapter's context for resources.
     */
    class BitmapWorkerTask extends AsyncTask<Bitmap, Void, Bitmap> {

        /**
         * Written on the background thread in doInBackground, and read on the main thread by
         * cancelPotentialWork to compare against a new request.
         */
        public Bitmap url;
        private final WeakReference<ImageView> imageViewReference;
        private ChatEntity patient;
        private Integer requiredHeight;
        private Integer requiredWidth;


        public BitmapWorkerTask(ImageView imageView, int height, int width, ChatEntity patient) {

            // Use a WeakReference to ensure the ImageView can be garbage
            // collected
            imageViewReference = new WeakReference<ImageView>(imageView);
            requiredHeight = height;
            requiredWidth = width;
            this.patient = patient;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // The params argument is ignored; the image comes from the entity's bytes. Only when
            // there are no bytes does clinic id 2010 get self_care_profile and every other clinic
            // get add_doctor.
            Bitmap mBitmap = null;
            if (patient.getImageBmpFormat() != null) {
                mBitmap = BitmapFactory.decodeByteArray(patient.getImageBmpFormat(), 0, patient.getImageBmpFormat().length);
            } else {
                if (patient.getClinicId() == 2010) {
                    mBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.self_care_profile);
                } else {
                    mBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.add_doctor);
                }
            }
            url = mBitmap;
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // imageView is null if it has been garbage collected. getBitmapWorkerTask then returns
            // null, this != null, and nothing is set. A recycled row that started a newer task
            // also fails the identity check, so a stale image is dropped.
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // Change bitmap only if this process is still associated with it
                if (this == bitmapWorkerTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }


    /******************************************
     * end :: Android demands for asynchronous task... to remove heavy task from Main UI Thread
     ******************************************/
    class MyClickListner implements View.OnClickListener {

        /**
         * position is stored by one constructor but not read in onClick.
         */
        int position;
        ChatEntity chatEntity;
        /**
         * Defaults to 20 for the constructors that do not take a screen id.
         */
        int screenId = 20;

        public MyClickListner(int position, ChatEntity chatEntity) {
            this.position = position;
            this.chatEntity = chatEntity;
        }

        public MyClickListner(ChatEntity chatEntity) {
            this.chatEntity = chatEntity;
        }

        public MyClickListner(ChatEntity chatEntity, int screenId) {
            this.chatEntity = chatEntity;
            this.screenId = screenId;
        }

        /**
         * This listener opens screenId, 20 unless given. It then detaches itself and reattaches a
         * fresh instance after 3000 ms, so taps within that time are ignored. The id and position
         * values are not used.
         */
        @Override
        public void onClick(final View v) {
            goToNextScreen(chatEntity, screenId);
            v.setOnClickListener(null);
            int id = v.getId();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The new instance carries the same entity and screen id, so the
                    // open-then-pause cycle repeats on every tap.
                    v.setOnClickListener(new MyClickListner(chatEntity, screenId));
                }
                //enable the button after some 3000ms delay
            }, 3000);
        }
    }


    /**
     * The registration id is read from the database by PtID before the asynchronous call, and the
     * callback captures it. The Activity passed to getAuthTokenByFeatures lets the system prompt
     * for an account, and the callback runs on the main thread because no handler is given. The
     * returned account name is wrapped in an Account of the same type. A manual, non-expedited
     * sync of the data provider is then requested with the module and regId extras.
     */
    private void syncResponseData() {
        DbHelper dbHelper = DbHelper.getInstance(context);
        int PtID = Integer.parseInt(user.get("PtID"));
        String registrationID = dbHelper.getDeviceRegistrationID(PtID);
        mAccountManager = (AccountManager) context.getSystemService(
                Context.ACCOUNT_SERVICE);
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access",
                null, (Activity) context, null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        Bundle bundle;
                        try {
                            bundle = future.getResult();
                            String authAccount = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                            Account account = new Account(authAccount, "com.torvovel.esharapp.services.sync");
                            Bundle settingsBundle = new Bundle();
                            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            settingsBundle.putString("module", "drRemoveFromRadar");
                            settingsBundle.putString("regId", registrationID);
                            ContentResolver.requestSync(
                                    account,
                                    "com.torvovel.esharapp.data.provider",
                                    settingsBundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                null);
    }


    /**
     * Each item view is searched for its child views once, and the holder keeps them so
     * onBindViewHolder does not look them up on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout iv_my_doctor_chat, iv_doctor_records, iv_my_doctor_appointment, rl_data_containor;
        public TextView my_doctor_textView_id, tv_last_review_date;
        public TextView text_speciality_id, text_hospital_name, text_city_name, tv_extend, tv_validity_date;

        public TextView tv_notification_count, tv_chat_count, tv_visit_count, tv_appointment_count, tv_appointment;
        public RelativeLayout view_background, viewBackground, validity_date_visible;
        public ImageView iv_drop_down, ivArrow;
        public RoundedImageView iv_profile_image;


        public MyViewHolder(View itemView) {
            super(itemView);
            my_doctor_textView_id = (TextView) itemView.findViewById(R.id.my_doctor_textView_id);
            tv_last_review_date = (TextView) itemView.findViewById(R.id.tv_last_review_date);
            tv_validity_date = (TextView) itemView.findViewById(R.id.tv_validity_date);
            tv_extend = (TextView) itemView.findViewById(R.id.tv_extend);

            tv_notification_count = (TextView) itemView.findViewById(R.id.tv_notification_count);
            tv_chat_count = (TextView) itemView.findViewById(R.id.tv_chat_count);
            tv_visit_count = (TextView) itemView.findViewById(R.id.tv_visit_count);
            tv_appointment_count = (TextView) itemView.findViewById(R.id.tv_appointment_count);
            tv_appointment = (TextView) itemView.findViewById(R.id.tv_appointment);

            text_speciality_id = (TextView) itemView.findViewById(R.id.text_speciality_id);
            text_hospital_name = (TextView) itemView.findViewById(R.id.text_hospital_name);
            text_city_name = (TextView) itemView.findViewById(R.id.text_city_name);

            iv_my_doctor_chat = (LinearLayout) itemView.findViewById(R.id.iv_my_doctor_chat);
            iv_doctor_records = (LinearLayout) itemView.findViewById(R.id.iv_doctor_records);
            iv_my_doctor_appointment = (LinearLayout) itemView.findViewById(R.id.iv_my_doctor_appointment);
            rl_data_containor = (LinearLayout) itemView.findViewById(R.id.rl_data_containor);


            validity_date_visible = (RelativeLayout) itemView.findViewById(R.id.validity_date_visible);

            viewBackground = (RelativeLayout) itemView.findViewById(R.id.view_background);
            ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
            iv_drop_down = (ImageView) itemView.findViewById(R.id.iv_drop_down);
            iv_profile_image = (RoundedImageView) itemView.findViewById(R.id.iv_profile_image);

        }
    }

    /**
     * removeItem and restoreItem call getNotificationBatchForAppointment with a null view and
     * position 0, so implementations of these hooks have to handle a null view.
     */
    public abstract void getTotalNotification(int doctorId, View view, int position);

    /**
     * Called from this adapter with screen ids 0, 1, 4, 7, 8 and 20; what each id opens is decided
     * by the implementing subclass.
     */
    public abstract void goToNextScreen(ChatEntity chatEntity, int screenId);

    public abstract void getNotificationBatchForChat(int doctorId, View view, int position);

    public abstract void getNotificationBatchForAppointment(int doctorId, View view, int position);

    public abstract void getNotificationBatchForPrescription(int doctorId, View view, int position);

    public abstract void getNextAppointmentData(int doctorId, View view, int position);


}
