/*
 * Builds one FileTouchImageView page per MultiMediaVO for a gallery pager of lab report images. A
 * page shows the stored original_ file when present; otherwise it shows a thumb_ file, written
 * from the item's bytes if needed, or a placeholder, plus a download button that calls the
 * subclass's downloadImage. Because getItemPosition reports every page as gone, changeView
 * rebuilds all pages, so a newly saved original replaces its thumbnail.
 */
package com.torvovel.esharapp.GalleryWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.TouchView.FileTouchImageView;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.AnimationUtils;
import com.torvovel.esharapp.utils.Helper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class LabReportFilePagerAdapter extends BasePagerAdapter {
    /**
     * Used only as the page height for full-size pages of investigation ID 86.
     */
    int height = 0;

    public LabReportFilePagerAdapter(Context context, List<MultiMediaVO> resources, int width, int height) {
        super(context, resources, width);
        this.height = height;
    }

    /**
     * Stores the shown page's inner image view on the pager; the container must be a
     * GalleryViewPager and the object a page from instantiateItem, or the casts throw.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = ((FileTouchImageView) object).getImageView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MultiMediaVO mediaVO = mResources.get(position);
        File dir = Helper.setPath(3);

        FileTouchImageView img = null;

        // Both candidate files sit in the directory from Helper.setPath(3), named by prefixing the
        // item's thumbnail path.
        File file = new File(dir, "original_" + mediaVO.getThumbNailImagePath());

        final TextView btnDownload = new TextView(mContext);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnDownload.setBackground(mContext.getResources().getDrawable(R.drawable.txt_rounded_border));
        btnDownload.setText(mContext.getResources().getString(R.string.download));
        btnDownload.setTextSize(16);
        btnDownload.setTextColor(Color.WHITE);
        btnDownload.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.download), null, null, null);
        btnDownload.setPadding(10, 10, 15, 10);
        btnDownload.setLayoutParams(layoutParams);


        // No original yet: show a square thumbnail half the pager width, e.g. mWidth 1080 gives
        // 540 by 540.
        if (!file.exists()) {
            file = new File(dir, "thumb_" + mediaVO.getThumbNailImagePath());
            img = new FileTouchImageView(mContext, mWidth / 2, mWidth / 2);
            img.setVisibility(View.VISIBLE);
            // The thumb_ file is written once and reused later; if writing throws IOException the
            // page has no image but still gets the download button.
            if (mediaVO.getThumbNailImageInByteFormat() != null && mediaVO.getThumbNailImageInByteFormat().length != 0) {
                if (!file.exists()) {
                    try {
                        Helper.createThumbNailForLabReport("thumb_" + mediaVO.getThumbNailImagePath(), mediaVO.getThumbNailImageInByteFormat(), 3);
                        img.setUrl(file.getAbsolutePath(), mediaVO);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    img.setUrl(file.getAbsolutePath(), mediaVO);
                }
            } else {
                // Without bytes, the ic_xray_test drawable stands in for the thumbnail.
                img.setBitmapImage(((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_xray_test)).getBitmap());
            }
            img.addView(btnDownload);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadImage(mediaVO, position);
                }
            });
        } else {
            // Original present: investigation ID 86 gets full width by the given height, any other
            // item stays half-width square, and no download button is added.
            if (mediaVO.getInvestigationID() == 86) {
                img = new FileTouchImageView(mContext, mWidth, height);
                img.setVisibility(View.VISIBLE);
                img.setUrl(file.getAbsolutePath(), mediaVO);
            } else {
                img = new FileTouchImageView(mContext, mWidth / 2, mWidth / 2);
                img.setVisibility(View.VISIBLE);
                img.setUrl(file.getAbsolutePath(), mediaVO);
            }
        }
        AnimationUtils.animate(img);
        // Added at index 0; the page itself is the key that isViewFromObject and destroyItem
        // expect.
        container.addView(img, 0);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FileTouchImageView img = (FileTouchImageView) object;
        if (img != null) {
            img.clearUrl();
        }
        container.removeView(img);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged destroy and re-create every page rather than keep existing
        // views.
        return BasePagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((FileTouchImageView) object);
    }
    /**
     * Swaps the list the adapter reads from, then rebuilds every page.
     */
    public void changeView(List<MultiMediaVO> mResources){
        this.mResources = mResources;
        super.notifyDataSetChanged();
    }

    /**
     * Called by a thumbnail page's download button with that page's item and position.
     */
    public abstract void downloadImage(MultiMediaVO mediaVO, int position);
}
