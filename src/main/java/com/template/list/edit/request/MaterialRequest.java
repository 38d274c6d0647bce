/*
 * Builds the Retrofit call that fetches one material's configuration, as a BaseApiRequest whose
 * result is a MaterialItem.
 */
package com.template.list.edit.request;

import com.template.edit.network.http.respon.HttpResponse;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.network.BaseApiRequest;
import com.template.util.http.HttpParamHelper;

import retrofit2.Call;

public class MaterialRequest extends BaseApiRequest<MaterialItem> {


    private String mId;
    private String category;

    public MaterialRequest(String mId, String category) {
        this.mId = mId;
        this.category = category;
    }


    /**
     * Sends the material id along with the country, version name and system language, which
     * HttpParamHelper reads each time the call is created.
     */
    @Override
    public Call<HttpResponse<MaterialItem>> createWrappedCall() {
        return getApi().getMaterialConf(mId, HttpParamHelper.getCountry(),
                HttpParamHelper.getVersionName(), HttpParamHelper.getSysLanguage());
    }

}
