/*
 * Builds a font URL request: the constructor joins the ids into one pipe-separated string, and
 * createWrappedCall passes that string to MaterialRepository to get the Retrofit call.
 */
package com.template.list.materialresources.net;

import com.template.edit.network.http.respon.HttpResponse;
import com.template.list.network.BaseApiRequest;

import java.util.List;

import retrofit2.Call;

public class FontUrlRequest  extends BaseApiRequest<GetFontByNameRsp> {

    private String fontIds;

    public FontUrlRequest(List<String> fontIds) {
        this.fontIds = joinIds(fontIds);
    }

    @Override
    public Call<HttpResponse<GetFontByNameRsp>> createWrappedCall() {
        return MaterialRepository.INSTANCE.getFontUrlByIds(fontIds);
    }

    private String joinIds(List<String> ids) {
        // A null or empty list yields an empty query value.
        if (ids == null || ids.size() <= 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int i = 0;

        for (String id : ids) {
            builder.append(id);
            // The separator goes only between ids: [a, b, c] becomes a|b|c, and a single id gets
            // none.
            if (i != ids.size() - 1) {
                builder.append("|");
            }
            i++;
        }

        return builder.toString();
    }

}
