/*
 * Main-thread launch task that sets up networking: execute forwards to init, which first
 * initializes the shared network layer and asks AppConfigTask2 to request config by IP. It then
 * points three HTTP clients at their hosts. Each client gets its test flag from
 * EnvUriSetting.isTest() before its init call receives the release and test hosts, plus a pre host
 * for the material client.
 */
package com.video.mjb.launch.task.applicationmain

import android.content.Context
import com.template.edit.network.http.HttpMaster
import com.template.edit.network.http.HttpMasterV2
import com.template.edit.network.http.HttpMasterV3
import com.template.util.env.EnvUriSetting
import com.video.bootstrap.launch.AppConfigTask2
import com.video.bootstrap.launch.NetworkInitializer

class NetWorkTask : BaseApplicationMainTask(){

    /**
     * Release, test and pre hosts handed to the three HTTP clients in init.
     */
    companion object{
        private const val TV_RELEASE_URL = "http://overseas.example"
        private const val TV_TEST_URL = "http://test-overseas.example"
        private const val MATERIAL_PRE_URL = "http://material-pre.example"
        private const val MATERIAL_TEST_URL = "http://material-test.example"
        private const val MATERIAL_RELEASE_URL = "http://material.example"
        private const val API_TEST_URL = "http://api-test.example"
        private const val API_RELEASE_URL = "http://api.example"
    }

    override fun execute(context: Context) {
        init(context)
    }

    fun init(context: Context) {
        NetworkInitializer.init(context)  //初始化网络
        AppConfigTask2.requestConfigByIp()
        HttpMaster.INSTANCE.setTest(EnvUriSetting.isTest())
        HttpMaster.INSTANCE.init(TV_RELEASE_URL, TV_TEST_URL)  //初始化接口的域名
        HttpMasterV2.INSTANCE.setTest(EnvUriSetting.isTest())
        HttpMasterV2.INSTANCE.init(MATERIAL_RELEASE_URL,MATERIAL_TEST_URL,MATERIAL_PRE_URL) //初始化接口的域名
        HttpMasterV3.INSTANCE.setTest(EnvUriSetting.isTest())
        HttpMasterV3.INSTANCE.init(API_RELEASE_URL,API_TEST_URL) //初始化接口的域名
    }
}
