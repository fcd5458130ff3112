/*
 * Feeds a picture grid from a list of CustomGallery entries. addAll replaces the list, getView
 * binds each cell with its picture and tick state, and changeSelection flips one entry's isSeleted
 * flag together with its tick. getSelected then collects the ticked entries in list order. The
 * selection lives in the entries, so it survives scrolling and cell recycling.
 */
package com.torvovel.esharapp.multiselectionImage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovel.esharapp.R;

import java.util.ArrayList;

/**
 * Grid of gallery pictures for CustomGalleryActivity; in multiple-pick mode a tap toggles the
 * tick on a picture.
 */
public class GalleryAdapter extends BaseAdapter {

    private final LayoutInflater infalter;
    private final ArrayList<CustomGallery> data = new ArrayList<>();
    private final ImageLoader imageLoader;
    /**
     * False until setMultiplePick is called; getView reads it on every bind, so a change shows on
     * cells drawn afterwards.
     */
    private boolean isActionMultiplePick;

    public GalleryAdapter(Context c, ImageLoader imageLoader) {
        infalter = LayoutInflater.from(c);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    /**
     * Builds a new list on each call; it is empty when nothing is ticked.
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> dataT = new ArrayList<>();
        for (CustomGallery item : data) {
            if (item.isSeleted) {
                dataT.add(item);
            }
        }
        return dataT;
    }

    /**
     * Replaces the list rather than appending, so earlier entries and their ticks are dropped.
     */
    public void addAll(ArrayList<CustomGallery> files) {
        data.clear();
        data.addAll(files);
        notifyDataSetChanged();
    }

    /**
     * v must be a cell made by getView, since its ViewHolder is read from the tag. The flag flips
     * even while the tick is hidden.
     */
    public void changeSelection(View v, int position) {
        CustomGallery item = data.get(position);
        item.isSeleted = !item.isSeleted;
        ((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(item.isSeleted);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.gallery_item, parent, false);
            holder = new ViewHolder();
            holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled cell keeps the state of the entry it showed before.
        holder.imgQueueMultiSelected.setVisibility(isActionMultiplePick ? View.VISIBLE : View.GONE);
        CustomGallery item = data.get(position);
        holder.imgQueueMultiSelected.setSelected(item.isSeleted);
        if (imageLoader != null) {
            imageLoader.displayImage("file://" + item.sdcardPath, holder.imgQueue);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgQueue;
        ImageView imgQueueMultiSelected;
    }
}
