/*
 * A pager adapter that shows one card per StartopPageEntity. For each position it inflates a card
 * layout, fills the icon, title and detail from that entity, and adds the card to the container.
 * The card view itself is the page key, so isViewFromObject compares by identity and destroyItem
 * removes that same view. Subclasses must supply changeStatusBarColor, which this class never
 * calls.
 */
package com.torvovel.esharapp.GalleryWidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.StartopPageEntity;

import java.util.ArrayList;

public abstract class BlastPagerAdapter extends PagerAdapter {


    private LayoutInflater layoutInflater;
    private ArrayList<StartopPageEntity> startopPageEntities;
    private Context mContext;

    public BlastPagerAdapter(Context context, ArrayList<StartopPageEntity> startopPageEntities) {

        this.mContext = context;
        this.startopPageEntities = startopPageEntities;
        // The inflater is fetched once here and reused for every page built in instantiateItem.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null. Changes to it reach the pager only after
        // notifyDataSetChanged.
        return startopPageEntities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on each
        // notifyDataSetChanged, instead of keeping cards that show stale entities.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the card is added explicitly below. Inflating with the
        // container still gives the card layout params suited to it.
        View itemView = layoutInflater.inflate(R.layout.blast_card_layout_new, container, false);

        TextView txtTitle = (TextView) itemView.findViewById(R.id.text_title);
        ImageView icon = (ImageView) itemView.findViewById(R.id.img_icon);
        TextView txtDetail = (TextView) itemView.findViewById(R.id.text_detail);
        StartopPageEntity entity = startopPageEntities.get(position);
        // getImageId must return a drawable resource id, since it goes straight to
        // setImageResource.
        icon.setImageResource(entity.getImageId());
        txtTitle.setText(entity.getHeaderValues());
        txtDetail.setText(entity.getDetailValue());
        container.addView(itemView);
        return itemView;
    }

    public abstract void changeStatusBarColor(int primaryDark);
}
