/*
 * Encoding settings read by Gson, each JSON key mapped to a field through SerializedName; a key
 * missing from the JSON leaves its field at the initializer value, 18 or 2500.
 */
package com.template.share.config;

import com.google.gson.annotations.SerializedName;

public class EncodeConfig {

    @SerializedName("crfCommon")
    public int crfCommon = 18;
    @SerializedName("crfForLocal")
    public int crfForLocal = 18;
    @SerializedName("crfForHighH264")
    public int crfForHighH264 = 18;


    @SerializedName("softEncBitRateCommon")
    public int softEncBitRateCommon = 2500;
    @SerializedName("softEncBitRateForLocal")
    public int softEncBitRateForLocal = 2500;
    @SerializedName("softEncBitRateForHighH264")
    public int softEncBitRateForHighH264 = 2500;
}
