/*
 * Gson fills the three top-level lists and the nested classes from the response by matching field
 * names exactly: snake case at the top, camel case inside. Renaming a field therefore leaves it
 * null or 0 with no error. Each city carries its own location list, so a location belongs to one
 * chosen city. The top-level lists, FeeRangeList and LanguageList have only getters, so their
 * values come only from parsing.
 */
package com.torvovel.esharapp.hospital;

import java.util.List;

/**
 * The doctor search filters the server offers (getCityLocationLangaugeFee), mapped by Gson:
 * cities with their locations, fee ranges and languages.
 */
public class DoctorFilterModel {
    /**
     * Any of these lists is null, not empty, when the response omits its key, so readers must
     * check for null before iterating.
     */
    private List<CityList> city_list;
    private List<FeeRangeList> fee_range_list;
    private List<LanguageList> language_list;

    public List<CityList> getCity_list() {
        return city_list;
    }

    public List<FeeRangeList> getFee_range_list() {
        return fee_range_list;
    }

    public List<LanguageList> getLanguage_list() {
        return language_list;
    }

    /**
     * The nested classes are static, so Gson can create them without an enclosing
     * DoctorFilterModel instance.
     */
    public static class CityList {
        private int id;
        private String cityName;
        /**
         * Null when a city arrives without a locationList key.
         */
        private List<Location> locationList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public List<Location> getLocationList() {
            return locationList;
        }

        public void setLocationList(List<Location> locationList) {
            this.locationList = locationList;
        }
    }

    public static class Location {
        private int id;
        private String locationName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }
    }

    public static class FeeRangeList {
        /**
         * Whole-number bounds of one offered range; a missing key leaves a bound at 0.
         */
        private int startFee;
        private int endFee;

        public int getStartFee() {
            return startFee;
        }

        public int getEndFee() {
            return endFee;
        }
    }

    public static class LanguageList {
        private String languageName;

        public String getLanguageName() {
            return languageName;
        }
    }
}
