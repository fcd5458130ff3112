/*
 * Fills a grid of square cards, each sized from the screen width and showing getApptPhysio,
 * getNotes, an optional price and a circular picture. The picture is found by a drawable name
 * built from the subject and the modify flag, then cropped to a bordered circle. When no bitmap
 * can be decoded, the person image prepared in the constructor is used instead. checkInType
 * decides whether the price shows, and the modify flag also switches the card color.
 */
package com.torvovel.esharapp.adapter.selfTriaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Adapter that shows each doctor's info as a square card
 */
public class SelectADoctorAdapter extends BaseAdapter {
    private Context mContext;
    private List<PtMobAppointmentVO> doctorList;
    LayoutInflater inflater;
    /**
     * Rewritten with the same value on every getView; both hold the card's side length in pixels.
     */
    int itemWidth, itemHeight;
    private Bitmap defaultImage;
    int checkInType;


    public SelectADoctorAdapter(Context c, List<PtMobAppointmentVO> doctorList, int checkInType) {

        this.mContext = c;
        this.doctorList = doctorList;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Made once so that every card without its own picture shares one bitmap; stays null if
        // the person drawable cannot be decoded.
        defaultImage = getCircularBitmapWithWhiteBorder(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.person), 3);
        this.checkInType = checkInType;
    }

    public int getCount() {
        return doctorList.size();
    }

    public PtMobAppointmentVO getItem(int position) {
        return doctorList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh card and ignores convertView, so no settings carry over
        // between positions.
        convertView = inflater.inflate(R.layout.select_doctor_adapter_layout, null);
        TextView txt_dr_name = (TextView) convertView.findViewById(R.id.txt_dr_name);
        TextView txt_department = (TextView) convertView.findViewById(R.id.nameText);
        TextView priceText = (TextView) convertView.findViewById(R.id.priceText);
        TextView textHosptialName = (TextView) convertView.findViewById(R.id.waitingText);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.logo);
        CardView cardView = (CardView) convertView.findViewById(R.id.card_view);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int margin = 30;

        // Two cards per screen width minus a fixed margin: on a 1080-pixel display each card is
        // 540 - 30 = 510 pixels square.
        itemWidth = itemHeight = (width / 2) - margin;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        cardView.setLayoutParams(params);

        int imageWidth = itemWidth / 2;
        // The picture is half the card, 255 pixels for a 510 card, with a top margin of 255 / 4 -
        // 5 = 58 pixels in integer math.
        int margin2 = imageWidth / 4 - 5;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        imageParams.setMargins(0, margin2, 0, 10);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imageParams);

        PtMobAppointmentVO vo = getItem(position);

        txt_department.setVisibility(View.VISIBLE);
        txt_department.setText(vo.getApptPhysio());

        // 1 hides the price, and 2 shows it with a rupee sign before getCustom4. Any other value
        // leaves the layout's default visibility.
        if (checkInType == 1) {
            priceText.setVisibility(View.GONE);
        } else if (checkInType == 2) {
            priceText.setVisibility(View.VISIBLE);
            String sumPrice = "₹" + vo.getCustom4();
            priceText.setText(sumPrice);
        }

        textHosptialName.setText(vo.getNotes());
        textHosptialName.setVisibility(View.VISIBLE);
        Bitmap doctorImage = getCircularBitmapWithWhiteBorder(fromBitmapFromImage(vo), 3);
        imageView.setImageBitmap(doctorImage != null ? doctorImage : defaultImage);

        if (vo.isModify())
            cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.fluorescent_sea_green));
        else cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));

        cardView.setElevation(10);
        return convertView;

    }

    /**
     * Builds a drawable name from the subject, adding '_white' for modified entries and '_blue'
     * otherwise, so subject 'cardio' becomes 'cardio_white' or 'cardio_blue'. A blank subject
     * gives 'icon_profile'. getIdentifier returns 0 when no such drawable exists; decodeResource
     * then yields null, and the card falls back to the default image.
     */
    private Bitmap fromBitmapFromImage(PtMobAppointmentVO docList) {
        String imageName = "";
        if (StringUtils.isNotBlank(docList.getSubject())) {
            imageName = docList.getSubject();
            if (docList.isModify())
                imageName += "_white";
            else imageName += "_blue";
        } else {
            imageName = "icon_profile";
        }
        String pkgname = mContext.getPackageName();
        int resId2 = mContext.getResources().getIdentifier(pkgname + ":" + "drawable/" + imageName, null, null);
        return BitmapFactory.decodeResource(mContext.getResources(), resId2);

    }


    /**
     * Returns a new ARGB bitmap with the source drawn as a disk inside a border ring, or null for
     * a missing or recycled source. The canvas is the source size plus borderWidth, and the radius
     * is half the smaller side. A 200x200 source with border 3 gives a 203x203 canvas, radius
     * 101.5 and center (101, 101) after integer division. The CLAMP shader stretches the source's
     * edge pixels into the extra strip. The ring is drawn at radius minus borderWidth / 2, which
     * is 1 in integer math here.
     */
    private Bitmap getCircularBitmapWithWhiteBorder(Bitmap bitmap,
                                                    int borderWidth) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        final int width = bitmap.getWidth() + borderWidth;
        final int height = bitmap.getHeight() + borderWidth;

        Bitmap canvasBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Canvas canvas = new Canvas(canvasBitmap);
        float radius = width > height ? ((float) height) / 2f : ((float) width) / 2f;
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mContext.getResources().getColor(R.color.manual_otp_edittext_stroke));
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(width / 2, height / 2, radius - borderWidth / 2,
                paint);
        return canvasBitmap;
    }
}
