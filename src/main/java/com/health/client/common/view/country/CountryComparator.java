/*
 * A null letter counts as "#" and a null sort key as "", so neither throws.
 */
package com.health.client.common.view.country;

import java.util.Comparator;

/**
 * Orders countries by their letter, "#" last, then by the pinyin of their names.
 */
public class CountryComparator implements Comparator<CountrySortModel> {

    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                // "#" goes after every other letter, e.g. "#" after "Z".
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            // Plain String.compareTo, so upper-case letters come before lower-case ones.
            return l1.compareTo(l2);
        }
        String k1 = o1.countrySortKey == null ? "" : o1.countrySortKey;
        String k2 = o2.countrySortKey == null ? "" : o2.countrySortKey;
        return k1.compareTo(k2);
    }
}
