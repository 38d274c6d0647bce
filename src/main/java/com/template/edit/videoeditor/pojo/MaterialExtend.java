/*
 * Gson target for a material's extendInfo JSON: an action, a share link, an icon, and a localized
 * share title and title. ExtendLanguageModel holds one string per locale and picks one by the
 * device's country-language code.
 */
package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.template.util.DeviceUtils;

import java.io.Serializable;

@Keep
public class MaterialExtend implements Serializable{

    @Keep
    public class ExtendLanguageModel implements Serializable{
        @SerializedName("en_US")
        public String enUS;
        @SerializedName("pt_BR")
        public String ptBR;
        @SerializedName("id_ID")
        public String idID;
        @SerializedName("hi_IN")
        public String hiIN;

        /**
         * Codes other than the four listed, such as "fr_FR", fall back to enUS, which may itself
         * be null.
         */
        public String stringByLanguage() {
            String language = DeviceUtils.getSystemCountryLanguage();
            switch (language) {
                case "pt_BR":
                    return ptBR;
                case "en_US":
                    return enUS;
                case "id_ID":
                    return idID;
                case "hi_IN":
                    return hiIN;
                default:
                    return enUS;
            }
        }
    }

    public String action;

    public String shareLink;
    public ExtendLanguageModel shareTitle;
    public ExtendLanguageModel title;
    public String icon;
}
