/*
 * Shows media items in a grid of thumbnails and opens a tapped item in a full-screen viewer or a
 * PDF viewer. Binding looks for each item's downloaded file. When the file is missing, the cell
 * shows a download label and falls back to the thumbnail path, first writing the item's thumbnail
 * bytes to that path if no file is there. Items with investigation ID 1000 show a PDF icon and,
 * when tapped with the file present, open through Helper.viewPDF. Taps on the image or on the
 * download label both go to navigateToZoomView.
 */
package com.torvovel.esharapp.commonuiforall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ShowFullImagePagerActivity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatGridAdapter extends RecyclerView.Adapter<ChatGridAdapter.MyViewHolder> {
    private Context context;
    private List<MultiMediaVO> multiMediaVoList;
    /**
     * Fixed at 100 and used as both the width and the height of the cropped thumbnail bitmap.
     */
    private final int itemWidth;

    public ChatGridAdapter(Context context, List<MultiMediaVO> multiMediaVoList) {
        this.context = context;
        this.multiMediaVoList = multiMediaVoList;
        itemWidth = 100;
    }

    @Override
    public ChatGridAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_gridimages_row, parent, false);

        return new ChatGridAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChatGridAdapter.MyViewHolder holder, int position) {
        MultiMediaVO mediaVO = multiMediaVoList.get(position);
        setImageOnView(holder.iv_thumbnail, holder.imageDownloadrogressBar, holder.tv_download, mediaVO, position);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty rather than failing.
        if (multiMediaVoList != null)
            return multiMediaVoList.size();
        else return 0;
    }

    private void setImageOnView(ImageView view, ProgressBar imageDownloadrogressBar, TextView tv_download, final MultiMediaVO multiMediaVO
            , final int position) {
        String imagePath = "";
        boolean __isDownlaod = true;
        File diretory = null;
        try {
            // A missing investigation ID is set to 86 on the item itself, so later reads of it in
            // this adapter see 86 instead of null.
            if(multiMediaVO.getInvestigationID()==null){
                multiMediaVO.setInvestigationID(86);
            }
            // The ID picks the kind argument passed to Helper.getPath: 85 uses 1, 1000 uses 2 and
            // any other value uses 0.
            if (multiMediaVO.getInvestigationID() == 85) {
                diretory = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
            } else if (multiMediaVO.getInvestigationID() == 1000) {
                diretory = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);// 2 for pdf
            } else {
                diretory = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
            }
        } catch (IOException e) {
            // On an IOException diretory stays null, and the item is handled below as not
            // downloaded.
            e.printStackTrace();
        }

        // Not downloaded: the download label is shown, the image is drawn from the thumbnail path,
        // and __isDownlaod stays true for the viewer.
        if (diretory == null || !diretory.exists()) {
            tv_download.setVisibility(View.VISIBLE);
            imagePath = multiMediaVO.getThumbNailImagePath();
            view.setClickable(false);
            if (!TextUtils.isEmpty(imagePath)) {
                File destination = new File(imagePath);
                // The bytes are written only when no file exists at the thumbnail path, so an
                // existing thumbnail is never overwritten. Write errors are printed and binding
                // continues.
                if (!(destination.exists())) {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(destination);
                        out.write(multiMediaVO.getThumbNailImageInByteFormat());
                        out.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            // Downloaded: the label is hidden, the full file is drawn, and the viewer is told that
            // no download is needed.
            tv_download.setVisibility(View.GONE);
            imagePath = diretory.getAbsolutePath();
            view.setClickable(true);
            __isDownlaod = false;
        }

        // A non-empty thumbnail data ID hides the progress bar, and a null or empty one shows it.
        if (multiMediaVO.getThumbnailDataId() != null && multiMediaVO.getThumbnailDataId().length() != 0) {
            imageDownloadrogressBar.setVisibility(View.GONE);
        } else {
            imageDownloadrogressBar.setVisibility(View.VISIBLE);
        }

        // The image fills its parent and is centre-cropped, so thumbnails of any aspect ratio fill
        // the cell.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (multiMediaVO.getInvestigationID() == 1000) {
            view.setImageResource(R.drawable.pdf_icon);
        } else {
            // decodeFile reads the whole image at full size before extractThumbnail scales and
            // crops it to itemWidth by itemWidth, which is 100 by 100.
            Bitmap bmImg = BitmapFactory.decodeFile(imagePath);
            Bitmap thumImage = ThumbnailUtils.extractThumbnail(bmImg, itemWidth, itemWidth);
            view.setImageBitmap(thumImage);
        }
        // Copied into a final local so the click listener can capture it.
        final boolean finalIsDownlaod = __isDownlaod;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToZoomView(multiMediaVO.getThumbNailImagePath(), multiMediaVO, finalIsDownlaod, position);
            }
        });
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label runs the image's own click listener, so both lead to the same
                // viewer.
                view.performClick();
            }
        });
    }

    /**
     * For ID 1000 with the file on disk, the PDF opens and the method returns. Otherwise,
     * including when the path lookup throws, the item is shown in ShowFullImagePagerActivity as a
     * one-item list at index 0. The thumbnail bytes are cleared first, and because the item is the
     * same object held in the adapter's list, they are cleared there too. context must be a
     * OneViewRecordActivity, since the cast is needed to start the viewer for a result with
     * request code 5.
     */
    private void navigateToZoomView(String imagePath, MultiMediaVO multiMediaVO, boolean isDwonlaodFlag, int pos) {

        if (multiMediaVO.getInvestigationID() == 1000) {
            try {
                File diretory = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                if (diretory.exists()) {
                    Helper.viewPDF(context, diretory.getAbsolutePath());

                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        ArrayList<MultiMediaVO> mimeDateVoArrayList = new ArrayList<MultiMediaVO>();
        multiMediaVO.setThumbNailImageInByteFormat(null);
        mimeDateVoArrayList.add(multiMediaVO);
        Intent intent = new Intent(context, ShowFullImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("imageArray", mimeDateVoArrayList);
        intent.putExtra("imageArrayIndex", 0);
        intent.putExtra("startFullImage", ConstantDef.TRUE_CONSTANT);
        intent.putExtra("downLoadFlag", isDwonlaodFlag);
        intent.putExtra("parentPosition", String.valueOf(pos));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((OneViewRecordActivity) context).startActivityForResult(intent, 5);
    }

    /**
     * Holds the thumbnail, the sync marker, the download progress bar and the download label for
     * one grid cell.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar imageDownloadrogressBar;
        ImageView iv_thumbnail, unsync;
        TextView tv_download;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            unsync = itemView.findViewById(R.id.unsync);
            imageDownloadrogressBar = itemView.findViewById(R.id.imageDownloadrogressBar);
            tv_download = itemView.findViewById(R.id.tv_download);
        }
    }
}
