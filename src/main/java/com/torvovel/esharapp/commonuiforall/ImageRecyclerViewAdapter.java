/*
 * Shows media items as square image tiles sized from the screen width, each with a sync marker, a
 * date label and, for some items, a play icon. The tile size is computed once in the constructor
 * from the item count. Each bind draws the item's thumbnail from its file or, failing that, from
 * its stored bytes, and items with neither show a placeholder image. Items with investigation ID
 * 1000 show a PDF icon, and items with ID 85 show the play icon.
 */
package com.torvovel.esharapp.commonuiforall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class ImageRecyclerViewAdapter extends RecyclerView.Adapter<ImageRecyclerViewAdapter.MyViewHolder> {
    private Context context;
    private List<MultiMediaVO> multiMediaVOS;
    /**
     * Width and height are always set to the same value, so tiles are square.
     */
    private final int itemWidth, itemHeight;

    public ImageRecyclerViewAdapter(Context context, List<MultiMediaVO> multiMediaVOS) {
        this.context = context;
        this.multiMediaVOS = multiMediaVOS;
        // The size is read from the default display when the adapter is built, so later rotation
        // or changes to the list size do not resize tiles. On a screen 1080 pixels wide, a list of
        // two or more items gives 1080 by 1080 tiles, while a list of one, or an empty list, gives
        // 540 by 540.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        if (multiMediaVOS.size() > 1) {
            itemHeight = itemWidth = width;
        } else {
            itemHeight=  itemWidth = width / 2;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.evolkoimageadapter_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every tile gets the same fixed size, and FIT_XY stretches the bitmap to fill it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        holder.imgIcon.setLayoutParams(params);
        holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        MultiMediaVO multiMediaVO = multiMediaVOS.get(position);
        // With a tile height of zero nothing is drawn or labelled, and only the play icon is
        // updated below.
        if (itemHeight > 0) {
            String imagePath = multiMediaVO.getThumbNailImagePath();
            // getThumbNailImagePath must not be null, because new File throws on a null path.
            File destination = new File(imagePath);

            // With neither bytes nor a file, the placeholder is shown and both the sync marker and
            // the date label are hidden.
            if (multiMediaVO.getThumbNailImageInByteFormat() == null && !destination.exists()) {
                holder.imgIcon.setImageResource(R.drawable.tsc_image);
                holder.unsync.setVisibility(View.INVISIBLE);
                holder.tv_tagName.setVisibility(View.GONE);
            } else {
                // The sync marker appears only when the item's thumbnail data ID is null or empty.
                if (multiMediaVO.getThumbnailDataId() != null && multiMediaVO.getThumbnailDataId().length() != 0) {
                    holder.unsync.setVisibility(View.INVISIBLE);
                } else {
                    holder.unsync.setVisibility(View.VISIBLE);
                }

                // Without the thumbnail file, the thumbnail bytes are decoded instead.
                Bitmap bmImg = destination.exists() ? BitmapFactory.decodeFile(imagePath)
                        : BitmapFactory.decodeByteArray(multiMediaVO.getThumbNailImageInByteFormat(), 0, multiMediaVO.getThumbNailImageInByteFormat().length);
                Bitmap thumImage = ThumbnailUtils.extractThumbnail(bmImg, itemWidth, itemWidth);
                holder.imgIcon.setImageBitmap(thumImage);
                // For ID 1000 the decoded thumbnail is replaced by the PDF icon.
                if(multiMediaVO.getInvestigationID() == 1000){
                    holder.imgIcon.setImageResource(R.drawable.pdf_icon);
                }

                String _tagDisplayName = "";
                 if (multiMediaVO.getTagName() != null) {
                    _tagDisplayName = multiMediaVO.getTagName();
                 }
                // Dates are printed as day, short month name and four-digit year, using the
                // device's default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                // getDateCreatedOn is read as epoch milliseconds, and a null or non-positive value
                // hides the label instead.
                if (multiMediaVO.getDateCreatedOn() != null && multiMediaVO.getDateCreatedOn() > 0) {
                    Date resultdate = new Date(multiMediaVO.getDateCreatedOn());
                    System.out.println(sdf.format(resultdate));
                    holder.tv_tagName.setText(sdf.format(resultdate));
                    holder.tv_tagName.setVisibility(View.VISIBLE);
                }else {
                    holder.tv_tagName.setVisibility(View.GONE);
                }
            }
        }
        // This is set outside the size check, so a recycled tile always gets the play icon's
        // visibility reset.
        if(multiMediaVO.getInvestigationID() == 85){
            holder.imgPlay.setVisibility(View.VISIBLE);
        }else {
            holder.imgPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return multiMediaVOS.size();
    }

    /**
     * Finds the tile's image, play icon, sync marker, date label, parent layout and checkbox once
     * per inflated item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon, imgPlay, unsync;
        TextView tv_tagName;
        RelativeLayout rl_parent;
        CheckBox cb_imageSelected;
        public MyViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            imgPlay = itemView.findViewById(R.id.img_play);
            unsync = itemView.findViewById(R.id.unsync);
            tv_tagName = itemView.findViewById(R.id.tv_tagName);
            rl_parent = itemView.findViewById(R.id.rl_parent);
            cb_imageSelected = itemView.findViewById(R.id.image_selected);
        }
    }
}
