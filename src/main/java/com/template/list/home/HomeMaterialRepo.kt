/*
 * A singleton repository that builds its MaterialApi against the material host environment and
 * returns the tab and material list calls as Observables. Each call passes true as its last
 * argument. For the list it picks between two endpoints based on a remote config flag.
 */
package com.template.list.home

import com.template.list.home.databean.MaterialDataResult
import com.template.list.home.databean.MaterialTabDataResult
import com.template.list.music.repo.BaseRepo
import com.template.list.music.repo.MusicHosts
import com.template.list.music.repo.UrlProvider
import com.template.util.AppConfigSpeedUpHelper
import io.reactivex.Observable

object HomeMaterialRepo: BaseRepo<MaterialApi>() {
    override fun getType() = MaterialApi::class.java

    override fun getEnv(): UrlProvider = MusicHosts.materialEnv

    fun fetchTabs(page: Int, size: Int):Observable<MaterialTabDataResult> {
        return  api.fetchTabs(page, size, true)
    }

    fun getMaterialList(page: Int, pageSize: Int, type: String):Observable<MaterialDataResult> {

        // The flag defaults to false, so the standard list endpoint is used unless the config key
        // is set to true.
        return if (AppConfigSpeedUpHelper.getBoolean("shell_material_list", false)){
            api.fetchMaterialListForMj(page, pageSize, type, true)
        }else {
            api.fetchMaterialList(page, pageSize, type, true)
        }
    }
}
