/*
 * Builds a three-per-row image grid from a list of media records using the view-holder pattern:
 * each new row caches its child views in its tag and is sized to a third of the screen width,
 * while each bind fills in the thumbnail, sync marker, creation date, play icon and selection
 * checkbox from one record. A flag set at construction shows a document icon instead of any
 * thumbnail; another, set through setSharingMultimedia, reveals checkboxes that mirror each
 * record's checked state.
 */
package com.torvovel.esharapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.ScalingUtilities;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TorvovelImageAdapter extends ArrayAdapter<MultiMediaVO> {

    boolean sharingMultimedia;
    Context context;
    List<MultiMediaVO> data = new ArrayList();
    int layoutResourceId;
    ScalingUtilities scalingUtilities;
    boolean fromLabFragment = false;
    /**
     * Item size shared by all rows; it stays 0 until the first row is inflated, and getView skips
     * image binding while it is 0.
     */
    int itemHeight, itemWidth;

    public TorvovelImageAdapter(Context context, int layoutResourceId,
                              ArrayList<MultiMediaVO> data) {

        // The superclass and the data field are given the same list, so the superclass's count and
        // lookups follow the records drawn here.
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        scalingUtilities = new ScalingUtilities();
    }

    public TorvovelImageAdapter(Context context, int layoutResourceId,
                              List<MultiMediaVO> data, boolean fromLabFragment) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.fromLabFragment = fromLabFragment;
        scalingUtilities = new ScalingUtilities();
    }

    public void setSharingMultimedia(boolean sharingMultimedia) {
        this.sharingMultimedia = sharingMultimedia;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ImageHolder holder;

        if (row == null) {
            // The context must be an Activity, since its inflater is taken through a cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ImageHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
            holder.imgPlay = (ImageView) row.findViewById(R.id.img_play);
            holder.unsync = (ImageView) row.findViewById(R.id.unsync);
            holder.tv_tagName = (TextView) row.findViewById(R.id.tv_tagName);
            holder.rl_parent = (RelativeLayout) row.findViewById(R.id.rl_parent);
            holder.cb_imageSelected = (CheckBox) row.findViewById(R.id.image_selected);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // A 1080-pixel-wide screen gives 360 by 360 items, and FIT_XY stretches any image to
            // fill that square.
            itemHeight = itemWidth = size.x / 3;// Device width /3 items in a
            // row
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            holder.imgIcon.setLayoutParams(params);
            holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            row.setTag(holder);
        } else {
            holder = (ImageHolder) row.getTag();
        }
        MultiMediaVO multimediavo = data.get(position);
        // On a screen narrower than 3 pixels the size is 0 and the image, sync marker and date are
        // not bound at all.
        if (itemHeight > 0) {
            // In this mode every row gets the document icon and the thumbnail, sync marker and
            // date are not touched.
            if (fromLabFragment) {
                holder.imgIcon.setImageResource(R.drawable.pdf_icon);
            } else {
                String thumbnailPath = multimediavo.getThumbNailImagePath();
                File thumb = new File(thumbnailPath);
                if (multimediavo.getThumbNailImageInByteFormat() != null || thumb.exists()) {
                    // The unsync marker shows only when the record has no thumbnail data id, null
                    // and empty alike.
                    if (null != multimediavo.getThumbnailDataId() && multimediavo.getThumbnailDataId().length() != 0) {
                        holder.unsync.setVisibility(View.INVISIBLE);
                    } else {
                        holder.unsync.setVisibility(View.VISIBLE);
                    }

                    // The thumbnail is requested at the square item size; the id check below runs
                    // afterwards and can replace it with the document icon.
                    scalingUtilities.loadBitmap(multimediavo.getThumbNailImagePath(), holder.imgIcon, itemHeight, itemWidth, multimediavo, context);
                    // Investigation id 1000 marks a PDF document
                    if (multimediavo.getInvestigationID() == 1000) {
                        holder.imgIcon.setImageResource(R.drawable.pdf_icon);
                    }


                    String tagName = "";
                    if (multimediavo.getTagName() != null)
                        tagName = multimediavo.getTagName();

                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                    // A date is shown only for a positive millisecond value, as two-digit day,
                    // short month name and four-digit year; a null or zero value hides the label.
                    if (multimediavo.getDateCreatedOn() != null && multimediavo.getDateCreatedOn() > 0) {
                        Date date = new Date(multimediavo.getDateCreatedOn());
                        System.out.println(format.format(date));
                        holder.tv_tagName.setText(format.format(date));
                        holder.tv_tagName.setVisibility(View.VISIBLE);

                    } else
                        holder.tv_tagName.setVisibility(View.GONE);

                } else {
                    // With neither bytes nor a file, the placeholder is shown and the marker and
                    // date are hidden so a recycled row keeps nothing from its previous record.
                    holder.imgIcon.setImageResource(R.drawable.tsc_image);
                    holder.unsync.setVisibility(View.INVISIBLE);
                    holder.tv_tagName.setVisibility(View.GONE);
                }
            }
        }
        // Investigation id 85 marks a video
        if (multimediavo.getInvestigationID() == 85)
            holder.imgPlay.setVisibility(View.VISIBLE);
        else
            holder.imgPlay.setVisibility(View.GONE);

        // The checkbox is made non-clickable so it only reflects the record's checked state
        // instead of toggling when touched.
        if (sharingMultimedia) {
            holder.cb_imageSelected.setVisibility(View.VISIBLE);
            holder.cb_imageSelected.setClickable(false);
            if (multimediavo.isChecked()) {
                holder.cb_imageSelected.setChecked(true);
            } else {
                holder.cb_imageSelected.setChecked(false);
            }
        }

        return row;
    }

    /**
     * Holds a row's child views, looked up once at inflation and stored as the row's tag so later
     * binds skip findViewById.
     */
    static class ImageHolder {
        ImageView imgIcon;
        ImageView imgPlay;
        ImageView unsync;

        TextView tv_tagName;
        RelativeLayout rl_parent;
        CheckBox cb_imageSelected;
    }
}
