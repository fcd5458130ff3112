/*
 * Does the same job as LabDataViewAdapter for AdapterView-based grids. getView inflates a row and
 * an ImageHolder only when no recycled row is passed, then binds the MultiMediaVO at that
 * position. With fromLabFragment set, rows pick an icon or a cached thumbnail by investigation id;
 * otherwise they load the item's thumbnail path through ScalingUtilities. Cell size is a fifth of
 * the display width, measured only when a new row is inflated and kept in fields that every row
 * shares. Taps go to the abstract onItemClick.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ScalingUtilities;
import com.torvovel.esharapp.widget.EqualWidthHeightTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class LabReportImageAdapter extends ArrayAdapter<MultiMediaVO> {

    Context context;
    int layoutResourceId;
    /**
     * The same list the superclass receives, read directly by getView.
     */
    List<MultiMediaVO> data = new ArrayList<>();
    ScalingUtilities scalingUtilities;
    boolean fromLabFragment = false;
    boolean isLabFragment = false;
    /**
     * Written only when a new row is inflated; recycled rows reuse the values left by the last
     * inflation.
     */
    int itemWidth;
    int itemHeight;
    
    /**
     * This form leaves both flags false, so every row takes the thumbnail-path branch and gets
     * square cells.
     */
    public LabReportImageAdapter(Context context, int layoutResourceId, ArrayList<MultiMediaVO> data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.scalingUtilities = new ScalingUtilities();
    }

    /**
     * fromLabReport is stored as fromLabFragment; the two flags together pick the branch and
     * whether cells are squared.
     */
    public LabReportImageAdapter(Context context, int layoutResourceId, List<MultiMediaVO> data, boolean fromLabReport, boolean isLabFragment) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.fromLabFragment = fromLabReport;
        this.isLabFragment = isLabFragment;
        this.scalingUtilities = new ScalingUtilities();
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        ImageHolder holder = null;
        MultiMediaVO multiMediaVO=null;

        if (row == null) {
            // The context must be an Activity, because any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent,false);

            holder = new ImageHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
            holder.count = (EqualWidthHeightTextView) row.findViewById(R.id.tv_row_count);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.progressBar);

            // For a 720-pixel-wide display, 720 / 5 gives 144-pixel square cells.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int widthPerColumn = screenSize.x / 5;

            itemWidth = widthPerColumn;
            itemHeight = widthPerColumn;

            // Square sizing is applied only to freshly inflated rows and skipped for lab-report
            // lists that are not the lab fragment.
            if(!fromLabFragment || isLabFragment) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                holder.imgIcon.setLayoutParams(param);
                holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgIcon.setPadding(ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING);
            }
            // The holder is stored as the tag so that recycled rows skip the view lookups.
            row.setTag(holder);
        } else {
            holder = (ImageHolder) row.getTag();
        }

        // Cleared on every call because a recycled row may still carry a spinner from an earlier
        // tap.
        holder.progressBar.setVisibility(View.GONE);
        multiMediaVO = data.get(position);

            // itemHeight is set when the first row is inflated, so it stays 0 only if the display
            // reports zero width; then the row keeps whatever image it last showed.
            if (itemHeight > 0) {
                if(fromLabFragment) {
                    // 1000: investigation report, 86: independent investigation report
                    int investigationId = 0;
                    // A null or zero investigation id falls back to 1000. Other ids besides 1000
                    // and 86 clear the row's image and hide its badge.
                    if (multiMediaVO.getInvestigationID() != null && multiMediaVO.getInvestigationID() != 0) {
                        investigationId = multiMediaVO.getInvestigationID();
                    } else {
                        investigationId = ConstantDef.INVESTIGATION_ID_PDF;
                    }
                    if (investigationId == ConstantDef.INVESTIGATION_ID_PDF) {
                        holder.count.setVisibility(View.GONE);
                        holder.imgIcon.setImageResource(R.drawable.lab_report);
                    } else if (investigationId == ConstantDef.INVESTIGATION_ID_PICTURE) {
                        // The badge appears only for a row count of two or more; null or one hides
                        // it.
                        if (multiMediaVO.getRowCount() != null && multiMediaVO.getRowCount() > 1) {
                            holder.count.setVisibility(View.VISIBLE);
                            holder.count.setText(String.valueOf(multiMediaVO.getRowCount()));
                        } else {
                            holder.count.setVisibility(View.GONE);
                        }

                        File thumbnailPath = Helper.setPath(3);
                        // The cache name is the thumbnail path prefixed with thumb_, so the file
                        // is found again on later calls.
                        String thumbnailName = "thumb_" + multiMediaVO.getThumbNailImagePath();
                        final File fileThumbPath = new File(thumbnailPath, thumbnailName);
                        // The display is looked up again because the earlier local exists only
                        // inside the inflation branch.
                        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        Point screenSize = new Point();
                        display.getSize(screenSize);
                        int screenWidth = screenSize.x;
                        // The thumbnail file is written once from the stored bytes; an IOException
                        // is only printed before loading is attempted anyway.
                        if (!fileThumbPath.exists()) {
                            try {
                                Helper.createThumbNailForLabReport(thumbnailName, multiMediaVO.getThumbNailImageInByteFormat(), 3);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ScalingUtilities scalingUtilities = new ScalingUtilities();
                        // Requested at half the screen width on both axes, e.g. 540 by 540 on a
                        // 1080-pixel display.
                        scalingUtilities.loadBitmap(fileThumbPath.getAbsolutePath(), holder.imgIcon, screenWidth/2, screenWidth/2,multiMediaVO,context);
                    } else {
                        holder.count.setVisibility(View.GONE);
                        holder.imgIcon.setImageDrawable(null);
                    }
                } else {
                    String thumbNailPath = multiMediaVO.getThumbNailImagePath();
                    File file = new File(thumbNailPath);
                    // The fallback drawable is used only when there are neither bytes nor a file
                    // at the path.
                    if (multiMediaVO.getThumbNailImageInByteFormat() == null &&! file.exists()) {
                        holder.imgIcon.setImageResource(R.drawable.tsc_image);
                    } else {
                        scalingUtilities.loadBitmap(multiMediaVO.getThumbNailImagePath(), holder.imgIcon, itemHeight, itemWidth, multiMediaVO,context);
                    }
                }
            }

        // A final copy is needed for the anonymous listener, and the listener is replaced on every
        // call so that a recycled row reports its current position.
        final ImageHolder finalViewHolder = holder;
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(finalViewHolder.imgIcon, finalViewHolder.progressBar, position);
            }
        });

        return row;
    }


    /**
     * Receives the tapped cell's image view and progress bar plus the position from the last
     * getView call for that row.
     */
    public abstract void onItemClick(ImageView imgView, ProgressBar progressbar, int position);

    /**
     * Lives in each row's tag; its fields are filled once, when the row is inflated.
     */
    static class ImageHolder {
        ImageView imgIcon;
        EqualWidthHeightTextView count;
        ProgressBar progressBar;
    }

}
