/*
 * Turns a list of message maps into chat rows. getView reads one map per position and sets the
 * row's side and bubble background. It hides empty text and adds delivery ticks to the date of the
 * patient's own messages. It then picks an attachment picture from a local file or from the media
 * type. decodeThumbnail is called only for an existing non-PDF local file; it reads the file's
 * size first and then decodes a downsampled copy.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ChatScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Chat bubbles of the doctor chat. Each map is one message keyed by ChatScreenActivity.KEY_*:
 * incoming messages (KEY_PHYSIO_CHAT_LEFT "true") sit on the left, the patient's own on the right
 * with their delivery status (1 reached the server, 2 reached the doctor). A message with a local
 * attachment shows the image, or a PDF/image marker when only a thumbnail is known.
 */
public class DoctorChatArrayAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;

    /**
     * The items list is held by reference and read again on every getView, so its contents at draw
     * time decide what shows.
     */
    public DoctorChatArrayAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
        data = items;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.doctor_chat_row, parent, false);
        }
        HashMap<String, String> map = data.get(position);
        LinearLayout row = (LinearLayout) vi.findViewById(R.id.chat_row);
        LinearLayout bubble = (LinearLayout) vi.findViewById(R.id.chat_bubble);
        TextView text = (TextView) vi.findViewById(R.id.chat_text);
        TextView date = (TextView) vi.findViewById(R.id.chat_date);
        ImageView image = (ImageView) vi.findViewById(R.id.chat_image);

        // Only the exact string "true" marks a message as incoming; null or any other value puts
        // it on the right as the patient's own.
        boolean incoming = "true".equals(map.get(ChatScreenActivity.KEY_PHYSIO_CHAT_LEFT));
        row.setGravity(incoming ? Gravity.START : Gravity.END);
        bubble.setBackgroundResource(incoming ? R.drawable.white_rounded_bg : R.drawable.rounded_layout_green);

        String message = map.get(ChatScreenActivity.KEY_PHYSIO_CHAT);
        text.setText(message);
        // Null, empty or whitespace-only text hides the text view, so an attachment-only bubble
        // shows just the picture and date.
        text.setVisibility(message == null || message.trim().length() == 0 ? View.GONE : View.VISIBLE);

        String status = "";
        // Ticks go only on outgoing messages: STATUS "2" gives two, "1" gives one, and any other
        // value or null gives none.
        if (!incoming) {
            if ("2".equals(map.get(ChatScreenActivity.STATUS))) {
                status = "  \u2713\u2713";
            } else if ("1".equals(map.get(ChatScreenActivity.STATUS))) {
                status = "  \u2713";
            }
        }
        String when = map.get(ChatScreenActivity.KEY_PHYSIO_CHAT_DATE);
        // A missing date leaves only the ticks; for example, status "1" with no date shows two
        // spaces and one tick.
        date.setText((when == null ? "" : when) + status);

        // The image is hidden first because rows are recycled; without this, a reused row could
        // keep an earlier message's picture.
        image.setVisibility(View.GONE);
        String location = map.get(ChatScreenActivity.KEY_PHYSIO_IMAGE_LOCATION);
        String mediaType = map.get(ChatScreenActivity.MEDIA_TYPE);
        // An existing local file wins over the media type. The ".pdf" test ignores case, so
        // "SCAN.PDF" also gets the PDF icon.
        if (location != null && new File(location).exists()) {
            if (location.toLowerCase().endsWith(".pdf")) {
                image.setImageResource(R.drawable.pdf_icon);
            } else {
                image.setImageBitmap(decodeThumbnail(location));
            }
            image.setVisibility(View.VISIBLE);
        } else if ("thumbnailPDF".equals(mediaType)) {
            image.setImageResource(R.drawable.pdf_icon);
            image.setVisibility(View.VISIBLE);
        } else if ("thumbnailImage".equals(mediaType)) {
            image.setImageResource(R.drawable.image_bg);
            image.setVisibility(View.VISIBLE);
        }
        return vi;
    }

    /**
     * Decodes the picture at roughly 200 px on its longer side.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while one more halving still leaves the longer side at 200 or more.
        // For 1600 px, 1600/2=800, /4=400 and /8=200 pass, but /16=100 fails, so sample is 8 and
        // the side is about 200.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 200) {
            sample *= 2;
        }
        // Fresh options switch bounds-only decoding off, so this second decode returns the bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
