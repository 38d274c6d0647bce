/*
 * Singleton repository that gives BaseRepo the material host and the FontApi type through its
 * overrides, then forwards font lookups to the inherited api.
 */
package com.template.list.materialresources.net

import com.template.edit.network.http.respon.HttpResponse
import com.template.list.materialresources.FontApi
import com.template.list.music.repo.BaseRepo
import com.template.list.music.repo.MusicHosts
import com.template.list.music.repo.UrlProvider
import retrofit2.Call

object MaterialRepository : BaseRepo<FontApi>() {
    override fun getEnv(): UrlProvider {
        return MusicHosts.materialEnv
    }

    override fun getType(): Class<FontApi> {
        return FontApi::class.java
    }

    /**
     * Returns the Call unexecuted, so the caller decides when to run it.
     */
    fun getFontUrlByIds(fontIds: String): Call<HttpResponse<GetFontByNameRsp>> {
        return api.getFontUrlByIds(fontIds)
    }
}
