/*
 * Shows a grid of media thumbnails in a RecyclerView, marking selected items with a thicker border
 * and reporting taps to the subclass through onImageGridClick. Thumbnails are scaled and loaded
 * through ScalingUtilities when image bytes or a thumbnail file exist; otherwise a placeholder
 * image is shown. updateData swaps the whole list and rebinds every visible cell.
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

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.ScalingUtilities;

import java.io.File;
import java.util.ArrayList;

public abstract class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<MultiMediaVO> multiMediaVOList;
    int width, height;
    ScalingUtilities scalingUtilities;

    public GalleryImageAdapter(Context context, ArrayList<MultiMediaVO> albumList) {
        mContext = context;
        multiMediaVOList = albumList;
        scalingUtilities = new ScalingUtilities();
        // The screen size is read once, when the adapter is built, and kept in width and height;
        // later rotation does not change them.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_imagegrid, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return multiMediaVOList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MultiMediaVO multimediavo = multiMediaVOList.get(position);

        String thumbnailPath = multimediavo.getThumbNailImagePath();
        // The thumbnail path must not be null, because File rejects a null path with an exception.
        File thumb = new File(thumbnailPath);

        // Either in-memory bytes or an existing file counts as having a thumbnail; loadBitmap gets
        // the path, the record and a 100 by 100 target.
        if (multimediavo.getThumbNailImageInByteFormat() != null || thumb.exists()) {
            scalingUtilities.loadBitmap(multimediavo.getThumbNailImagePath(), holder.gridIv, 100, 100, multimediavo, mContext);
        } else {
            holder.gridIv.setImageResource(R.drawable.tsc_image);
        }
        // Both branches set background and padding because cells are recycled: a selected item
        // gets 6 pixels of padding inside its border drawable, an unselected one 1 pixel.
        if (multimediavo.getSelected()) {
            holder.gridIv.setBackgroundResource(R.drawable.image_bg);
            holder.gridIv.setPadding(6, 6, 6, 6);
        } else {
            holder.gridIv.setBackgroundResource(R.drawable.image_bg_unselected);
            holder.gridIv.setPadding(1, 1, 1, 1);
        }
        holder.gridIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; the full rebind in updateData
                // refreshes it after a list swap.
                onImageGridClick(position);
            }
        });
    }

    public void updateData(ArrayList<MultiMediaVO> multiMediaVOList) {
        this.multiMediaVOList = multiMediaVOList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView gridIv;

        public MyViewHolder(View view) {
            super(view);
            gridIv = (ImageView) view.findViewById(R.id.gridIv);

        }
    }

    public abstract void onImageGridClick(int position);
}
