package com.template.util;

/**
 * Place names of a located position.
 */
public class GeocodeUtils {
    public static class GeocodeModel {
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mArea;
        public String mStreets;
    }
}
