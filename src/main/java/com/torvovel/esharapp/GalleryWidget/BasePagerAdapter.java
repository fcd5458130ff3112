/*
 * Serves one page per media item and uses the page view itself as the object that identifies it:
 * isViewFromObject compares the two, and destroyItem removes that object from the pager as a view.
 */
package com.torvovel.esharapp.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torvovel.esharapp.entity.MultiMediaVO;

import java.util.List;

/**
 * Pager adapter over a list of media items; mWidth is the width pages are sized from.
 */
public class BasePagerAdapter extends PagerAdapter {

    protected Context mContext;
    protected List<MultiMediaVO> mResources;
    protected int mWidth;

    public BasePagerAdapter(Context context, List<MultiMediaVO> resources, int width) {
        this.mContext = context;
        this.mResources = resources;
        this.mWidth = width;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, not an error.
        return mResources == null ? 0 : mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }
}
