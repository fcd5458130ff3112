/*
 * Holds one country's name, ISO codes, calling codes, currencies and flag, all given to the
 * constructor. Only callingCodes can be changed afterwards, through its setter. Name, alpha-2 code
 * and calling codes can be read back, and the class implements Serializable.
 */
package com.torvovel.esharapp.model;

import java.io.Serializable;

/**
 * A country of the country codes list (assets countrycodesjson.txt): name, ISO codes, calling
 * code, currency and flag.
 */
public class CountryList implements Serializable {

    private String name;
    private String alpha2Code;
    private String alpha3Code;
    private String callingCodes;
    private String currencies;
    private String flag;

    public CountryList(String name, String alpha2Code, String alpha3Code, String callingCodes, String currencies, String flag) {
        this.name = name;
        this.alpha2Code = alpha2Code;
        this.alpha3Code = alpha3Code;
        this.callingCodes = callingCodes;
        this.currencies = currencies;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getAlpha2Code() {
        return alpha2Code;
    }

    public String getCallingCodes() {
        return callingCodes;
    }

    public void setCallingCodes(String callingCodes) {
        this.callingCodes = callingCodes;
    }
}
