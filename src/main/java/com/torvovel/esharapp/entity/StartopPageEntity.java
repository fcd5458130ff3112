/*
 * Holds the content of one intro page: an image resource, a two-line header and a detail text. It
 * also builds the fixed list of five pages, shown in order. The list builder makes new objects and
 * neither reads nor changes the fields of the instance it is called on.
 */
package com.torvovel.esharapp.entity;

import com.torvovel.esharapp.R;

import java.io.Serializable;
import java.util.ArrayList;

public class StartopPageEntity implements Serializable {
    private int imageId;
    private String headerValues;
    private String textDetail;
    /**
     * Never set by getValueForOtherLocation, so the built pages keep 0 here.
     */
    private int statusBarColor;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }


    public String getHeaderValues() {
        return headerValues;
    }

    public void setHeaderValues(String headerValues) {
        this.headerValues = headerValues;
    }

    /**
     * Reads textDetail; the detail text is set and read only through these accessors, whose names
     * differ from the field.
     */
    public String getDetailValue() {
        return textDetail;
    }

    public void setDetailValue(String detailValue) {
        this.textDetail = detailValue;
    }



    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    /**
     * Returns a new list on each call, holding the five pages in the order they are added at the
     * end. The \n in the texts inserts line breaks where the header and detail are shown. Each
     * page's image is a drawable resource id from R, so it is resolved when the view loads it.
     */
    public ArrayList<StartopPageEntity> getValueForOtherLocation() {
        ArrayList<StartopPageEntity> startLIst = new ArrayList<>();
        StartopPageEntity startopPage = new StartopPageEntity();
        startopPage.setImageId(R.drawable.blast_page_first);
        startopPage.setHeaderValues("Pre-Screened\nConsultation");
        startopPage.setDetailValue("Consult your doctor from the comfort of\nyour home without the travel and wait.");

        StartopPageEntity startopPage1 = new StartopPageEntity();
        startopPage1.setImageId(R.drawable.blast_page_second);
        startopPage1.setHeaderValues("Treatment\nMonitoring");
        startopPage1.setDetailValue("Regularly enter your symptoms for your doctor\nto review and catch any early complications.");

        StartopPageEntity startopPage2 = new StartopPageEntity();
        startopPage2.setImageId(R.drawable.blast_page_third);
        startopPage2.setHeaderValues("Online Review\nBy Doctor");
        startopPage2.setDetailValue("Track Diet, Activity, BMI\nto achieve your health goals.");

        StartopPageEntity startopPage3 = new StartopPageEntity();
        startopPage3.setImageId(R.drawable.blast_page_forth);
        startopPage3.setHeaderValues("Keep Medical\nRecords");
        startopPage3.setDetailValue("All your medical records are safe and secure\neven when you change your mobile.");

        StartopPageEntity startopPage4 = new StartopPageEntity();
        startopPage4.setImageId(R.drawable.blast_page_fifth);
        startopPage4.setHeaderValues("Covers Your\nFamily");
        startopPage4.setDetailValue("Northwind CareTrack can enable all your family members to be connected to their doctors for timely advice and monitoring.");


        startLIst.add(startopPage);
        startLIst.add(startopPage1);
        startLIst.add(startopPage2);
        startLIst.add(startopPage3);
        startLIst.add(startopPage4);
        return startLIst;
    }

}
