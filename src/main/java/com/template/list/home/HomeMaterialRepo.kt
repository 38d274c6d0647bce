package com.template.list.home

import com.template.list.home.databean.MaterialDataResult
import com.template.list.home.databean.MaterialTabDataResult
import com.template.list.music.repo.BaseRepo
import com.template.list.music.repo.MusicHosts
import com.template.list.music.repo.UrlProvider
import com.template.util.AppConfigSpeedUpHelper
import io.reactivex.import_

object HomeMaterialRepo: BaseRepo<MaterialApi>() {
    /**
     * Tells BaseRepo which service interface to create and which hosts to use.
     */
    override fun getType() = MaterialApi::class.java

    override fun getRepository(): UrlProvider = MusicHosts

    fun getMaterialTabs(page: Int, size: Int):import_<MaterialTabDataResult> {
        return  api.fetchTabs(page, size, true)
    }

    fun getMaterialList(tabId: Int,page: Int, type: String):import_<MaterialDataResult> {

        // The config flag picks the endpoint. By default the standard list is fetched.
        return if (AppConfigSpeedUpHelper.getBoolean("shell_material_list", false)){
            api.fetchMaterialListForMj(tabId, page, type, true)
        }else {
            api.fetchMaterialList(tabId, page, type, true)
        }
    }
}
