/*
 * Binds a list of MultiMediaVO items into a RecyclerView grid of square cells, each a fifth of the
 * display width. onBindViewHolder measures the display on every bind. It then shows a lab-report
 * icon, a fallback drawable or a bitmap loaded through ScalingUtilities, depending on the two
 * constructor flags, the item's investigation id and whether thumbnail bytes or files exist. For
 * picture investigations it writes a thumbnail file into a folder from Helper on first use and
 * loads that file afterwards. Taps are routed to the abstract onItemClick, which the subclass
 * implements for the row layout it passes in.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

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

public abstract class LabDataViewAdapter extends RecyclerView.Adapter<LabDataViewAdapter.MyViewHolder> {

    Context context;
    int layoutResourceId;
    List<MultiMediaVO> data = new ArrayList<>();
    ScalingUtilities scalingUtilities;
    /**
     * Set from the constructor's fromLabReport argument; when true, rows are rendered by
     * investigation id instead of from the item's thumbnail path.
     */
    boolean fromLabFragment = false;
    /**
     * Read only together with fromLabFragment, to decide whether cells get the fixed square layout
     * params.
     */
    boolean isLabFragment = false;
    /**
     * Recomputed on every bind from the current display width, and always equal to itemHeight.
     */
    int itemWidth;
    int itemHeight;

    public LabDataViewAdapter(Context context, int layoutResourceId, List<MultiMediaVO> data, boolean fromLabReport, boolean isLabFragment) {

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.fromLabFragment = fromLabReport;
        this.isLabFragment = isLabFragment;
        this.scalingUtilities = new ScalingUtilities();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The display is measured on each bind; a 1080-pixel-wide screen gives 1080 / 5 = 216
        // pixels for both sides of the cell.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int widthPerColumn = screenSize.x / 5;

        itemWidth = widthPerColumn;
        itemHeight = widthPerColumn;

        // Square sizing is skipped only for lab-report lists that are not the lab fragment, which
        // keeps the inflated layout's own size.
        if(!fromLabFragment || isLabFragment) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            holder.imgIcon.setLayoutParams(param);
            holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imgIcon.setPadding(ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING);
        }
        // Reset on each bind because a recycled holder may still show a spinner from an earlier
        // tap.
        holder.progressBar.setVisibility(View.GONE);
        MultiMediaVO multiMediaVO = data.get(position);

        // parseInt throws NumberFormatException for a null or non-numeric original video id, so
        // that field must hold a number. An id of 0 with no thumbnail bytes gets only the generic
        // lab-report drawable.
        if (Integer.parseInt(multiMediaVO.getOrignalVideoId()) == 0 && multiMediaVO.getThumbNailImageInByteFormat() == null) {
            holder.imgIcon.setImageResource(R.drawable.lab_report);
            holder.count.setVisibility(View.GONE);
        } else {
            // itemHeight is zero only when the display reports zero width, and then the image is
            // left as the holder last had it.
            if (itemHeight > 0) {
                if(fromLabFragment) {
                    // 1000: investigation report, 86: independent investigation report
                    int investigationId = 0;
                    if (multiMediaVO.getInvestigationID() != null && multiMediaVO.getInvestigationID() != 0) {
                        investigationId = multiMediaVO.getInvestigationID();
                    } else {
                        investigationId = ConstantDef.INVESTIGATION_ID_PDF;
                    }
                    if (investigationId == ConstantDef.INVESTIGATION_ID_PDF) {
                        holder.count.setVisibility(View.GONE);
                        holder.imgIcon.setImageResource(R.drawable.lab_report);
                    } else if (investigationId == ConstantDef.INVESTIGATION_ID_PICTURE) {
                        // The count badge appears only for two or more rows; a null count or a
                        // count of one hides it.
                        if (multiMediaVO.getRowCount() != null && multiMediaVO.getRowCount() > 1) {
                            holder.count.setVisibility(View.VISIBLE);
                            holder.count.setText(String.valueOf(multiMediaVO.getRowCount()));
                        } else {
                            holder.count.setVisibility(View.GONE);
                        }

                        File thumbnailPath = Helper.setPath(3);
                        // The cached file name is the item's thumbnail path prefixed with thumb_,
                        // so the same item maps to the same file on every bind.
                        String thumbnailName = "thumb_" + multiMediaVO.getThumbNailImagePath();
                        final File fileThumbPath = new File(thumbnailPath, thumbnailName);
                        display.getSize(screenSize);
                        int screenWidth = screenSize.x;
                        // The thumbnail file is created once from the stored bytes; an IOException
                        // is only printed, and loading then goes ahead with the same path.
                        if (!fileThumbPath.exists()) {
                            try {
                                Helper.createThumbNailForLabReport(thumbnailName, multiMediaVO.getThumbNailImageInByteFormat(), 3);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ScalingUtilities scalingUtilities = new ScalingUtilities();
                        // Picture thumbnails are requested at half the screen width on both axes,
                        // e.g. 540 by 540 on a 1080-pixel screen, not at the cell size.
                        scalingUtilities.loadBitmap(fileThumbPath.getAbsolutePath(), holder.imgIcon, screenWidth/2, screenWidth/2,multiMediaVO,context);
                    }
                } else {
                    String thumbNailPath = multiMediaVO.getThumbNailImagePath();
                    File file = new File(thumbNailPath);
                    // The fallback drawable is used only when there are neither bytes nor a file
                    // at the path; if either is present, ScalingUtilities gets the path.
                    if (multiMediaVO.getThumbNailImageInByteFormat() == null &&! file.exists()) {
                        holder.imgIcon.setImageResource(R.drawable.tsc_image);
                    } else {
                        scalingUtilities.loadBitmap(multiMediaVO.getThumbNailImagePath(), holder.imgIcon, itemHeight, itemWidth, multiMediaVO,context);
                    }
                }
            }
        }

        // The listener keeps the position given to this bind and hands over the holder's image and
        // spinner, so the subclass can show progress on the tapped cell.
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(holder.imgIcon, holder.progressBar, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Receives the tapped cell's image view and progress bar plus the bound position.
     */
    public abstract void onItemClick(ImageView imgView, ProgressBar progressbar, int position);

    /**
     * Finds the three views once for each inflated row; the layout must contain the imgIcon,
     * tv_row_count and progressBar ids, otherwise the fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        EqualWidthHeightTextView count;
        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            count = (EqualWidthHeightTextView) view.findViewById(R.id.tv_row_count);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }
}
