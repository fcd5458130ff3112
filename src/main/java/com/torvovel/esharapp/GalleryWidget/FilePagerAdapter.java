/*
 * Builds one zoomable page per MultiMediaVO. The item's investigation id picks where its local
 * file is looked up: 85 for video, 1000 for pdf, and anything else as an image, with null stored
 * as 86. If there is no local file, the page shows the thumbnail with a centered button. If there
 * is one, the page shows the full image, or a thumbnail for a pdf or video. Every button click
 * goes to the abstract downloadImage. setPrimaryItem tells the GalleryViewPager which image is
 * current, and changeView swaps the list and rebuilds all pages.
 */
package com.torvovel.esharapp.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.TouchView.FileTouchImageView;
import com.torvovel.esharapp.activity.ShowFullImagePagerActivity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.AnimationUtils;
import com.torvovel.esharapp.utils.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class FilePagerAdapter extends BasePagerAdapter {

    /**
     * This is the page height used for locally available images and pdfs. Page widths come from
     * mWidth instead.
     */
    int height = 0;

    public FilePagerAdapter(Context context, List<MultiMediaVO> resources, int triggerDownload, int height) {
        super(context, resources, triggerDownload);
        this.height = height;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The casts assume the container is a GalleryViewPager and the object is the
        // FileTouchImageView returned by instantiateItem.
        if (object != null) {
            GalleryViewPager v = (GalleryViewPager) container;
            v.mCurrentView = ((FileTouchImageView) object).getImageView();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        FileTouchImageView imageView = null;

        final MultiMediaVO multiMedia = mResources.get(position);
        File file = null;

        // investigation ids: 85 = video, 1000 = pdf, 86 = image (default)
        try {
            // The default is written back into the item, so every later check in this method, and
            // any other holder of the same object, sees 86.
            if (multiMedia.getInvestigationID() == null)
                multiMedia.setInvestigationID(86);
            // The second argument to Helper.getPath follows the id: 1 for 85, 2 for 1000, and 0
            // for anything else.
            if (multiMedia.getInvestigationID() == 85) {

                file = Helper.getPath(multiMedia.getOriginalPathFileName(), 1);

            } else if (multiMedia.getInvestigationID() == 1000) {
                file = Helper.getPath(multiMedia.getOriginalPathFileName(), 2);

            } else {
                file = Helper.getPath(multiMedia.getOriginalPathFileName(), 0);
            }

        } catch (IOException e) {
            // After a failure, file stays null, and the checks below treat that like a missing
            // file, so the download button is shown.
            e.printStackTrace();
        }
        // download / play button shown over the thumbnail
        final TextView download = new TextView(mContext);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable drawable = null;


        download.setBackground(mContext.getResources().getDrawable(R.drawable.txt_rounded_border));
        // For example, a video with no file gets the text "download" and the play icon. A video
        // with a file gets "play" and the play icon. An image or pdf with a file gets no text and
        // a null drawable.
        if (file == null || !file.exists()) {
            download.setText(mContext.getResources().getString(R.string.download));

            if (multiMedia.getInvestigationID() == 85)
                drawable = mContext.getResources().getDrawable(R.drawable.play);
            else
                drawable = mContext.getResources().getDrawable(R.drawable.download);
        } else if (multiMedia.getInvestigationID() == 85) {
            download.setText(mContext.getResources().getString(R.string.play));
            drawable = mContext.getResources().getDrawable(R.drawable.play);
        }

        // The drawable may be null here, which leaves the button without a left icon.
        download.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        download.setTextColor(Color.WHITE);
        download.setPadding(10, 10, 15, 10);
        download.setLayoutParams(param);
        if (file == null || !file.exists()) {
            // Pages without a local file are square at half the width, so an mWidth of 1080 gives
            // 540 by 540.
            imageView = new FileTouchImageView(mContext, mWidth / 2, mWidth / 2);
            imageView.setVisibility(View.VISIBLE);

            // pdf without a thumbnail: write the pdf icon out as the thumbnail file
            if (TextUtils.isEmpty(multiMedia.getThumbNailImagePath()) && multiMedia.getInvestigationID() == 1000) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    multiMedia.setThumbNailImageInByteFormat(stream.toByteArray());
                    File pdfFile = Helper.createImageFile(multiMedia.getThumbNailPathFileName(), 2);
                    FileOutputStream outputStream = new FileOutputStream(pdfFile);
                    try {
                        outputStream.write(multiMedia.getThumbNailImageInByteFormat());
                    } finally {
                        outputStream.close();
                    }
                    multiMedia.setThumbNailImagePath(pdfFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // The thumbnail path and the result data id must be non-null here. All three branches
            // make the same setUrl call; the only difference is that a non-empty id is printed
            // first.
            if (!(new File(multiMedia.getThumbNailImagePath()).exists())) {

                if (multiMedia.getInestigationResultDataId().length() > 0) {
                    System.out.println(multiMedia.getInestigationResultDataId());
                    imageView.setUrl(multiMedia.getThumbNailImagePath(), multiMedia);
                } else {
                    imageView.setUrl(multiMedia.getThumbNailImagePath(), multiMedia);
                }

            } else {
                imageView.setUrl(multiMedia.getThumbNailImagePath(), multiMedia);
            }
            imageView.addView(download);

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is passed along with the item so the subclass can tell which page
                    // asked for the download.
                    downloadImage(multiMedia, position);
                }
            });
        } else {
            int height = this.height;


            // Local images fill the full width at the configured height.
            if (multiMedia.getInvestigationID() == 86) {
                int width = this.mWidth;
                imageView = new FileTouchImageView(mContext, width, height);
                imageView.setUrl(file.getAbsolutePath(), multiMedia);
            } else if (multiMedia.getInvestigationID() == 1000) {
                // A local pdf shows its thumbnail at half width. The button is emptied, made
                // transparent, and sized mWidth/2 square over the center, so a tap on the
                // thumbnail calls downloadImage.
                imageView = new FileTouchImageView(mContext, mWidth / 2, height);
                imageView.setVisibility(View.VISIBLE);
                Log.e("THUMBNAIL_PATH", multiMedia.getThumbNailImagePath());
                imageView.setUrl(multiMedia.getThumbNailImagePath(), multiMedia);
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(mWidth / 2, mWidth / 2);
                param1.addRule(RelativeLayout.CENTER_IN_PARENT);
                download.setLayoutParams(param1);
                download.setText("");
                download.setBackgroundColor(Color.TRANSPARENT);
                download.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                imageView.addView(download);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadImage(multiMedia, position);
                    }
                });


            } else {

                // video thumbnail
                imageView = new FileTouchImageView(mContext, mWidth / 2, mWidth / 2);
                // This branch also catches ids other than 85, 86 and 1000 that have a local file.
                // Those get a button with no text and no icon.
                imageView.setVisibility(View.VISIBLE);
                imageView.setUrl(multiMedia.getThumbNailImagePath(), multiMedia);
                imageView.addView(download);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadImage(multiMedia, position);
                    }
                });
            }
        }

        // The entry animation is skipped while the static flag on ShowFullImagePagerActivity is
        // true.
        if (!ShowFullImagePagerActivity.startFullImage)
            AnimationUtils.animate(imageView);


        // Now just add ImageView to ViewPager and return it !
        collection.addView(imageView, 0);

        // The returned view is its own page key, which isViewFromObject matches by identity.
        return imageView;
    }

    /**
     * Called from every button this adapter creates, with the page's item and position.
     */
    public abstract void downloadImage(MultiMediaVO multiMedia, int position);

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {

        System.out.println("in destroyItem");
        final FileTouchImageView slideImageLayout = (FileTouchImageView) view;
        // The page's URL is cleared before it is detached from the pager.
        if (slideImageLayout != null)
            slideImageLayout.clearUrl();
        collection.removeView(slideImageLayout);
        super.destroyItem(collection, position, view);
    }

    @Override
    public int getItemPosition(Object object) {
        // This makes the notifyDataSetChanged in changeView rebuild every page, so no page keeps
        // an item from the old list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The cast throws ClassCastException if the object is not the FileTouchImageView made in
        // instantiateItem.
        return view == ((FileTouchImageView) object);
    }

    public void changeView(List<MultiMediaVO> multiMediaList) {
        // The given list is stored by reference, so later edits to it show on the next rebuild.
        this.mResources = multiMediaList;
        super.notifyDataSetChanged();
    }
}
