package com.health.client.common.view.country;

/**
 * A country in the dialing code list: its name, dialing code, the pinyin of its name and the
 * letter it is listed under.
 */
public class CountrySortModel {

    public String countryName;
    public String countryNumber;
    public String countrySortKey;
    public String sortLetters;

    public CountrySortModel(String countryName, String countryNumber, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
    }
}
