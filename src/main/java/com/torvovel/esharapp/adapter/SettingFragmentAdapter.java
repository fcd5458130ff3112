/*
 * Shows a settings menu as rows that pair each name in one array with the image resource at the
 * same index in a second array. The name array sets the row count, so the image array must be at
 * least as long.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovel.esharapp.R;

public class SettingFragmentAdapter extends BaseAdapter {

    Context context;
    int imageId[];
    String result[];
    /**
     * Held per instance, so each adapter uses the inflater of its own context.
     */
    private LayoutInflater inflater = null;

    public SettingFragmentAdapter(Context startPqtCatery, String[] prgmNameList, int[] prgmImages) {
        result = prgmNameList;
        context = startPqtCatery;
        imageId = prgmImages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a stored object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call creates a new row and a new holder; the holder is never stored as a tag, so it
        // only groups this call's lookups.
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.setting_fragment_item, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textView);
        holder.img = (ImageView) rowView.findViewById(R.id.imageView);

        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        return rowView;
    }

}
