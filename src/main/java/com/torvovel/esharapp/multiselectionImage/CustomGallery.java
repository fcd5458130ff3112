package com.torvovel.esharapp.multiselectionImage;

/**
 * One picture of the device gallery in the picker grid: its file path and whether it is picked.
 */
public class CustomGallery {

    public String sdcardPath;
    public boolean isSeleted = false;

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSelected(boolean selected) {
        isSeleted = selected;
    }
}
