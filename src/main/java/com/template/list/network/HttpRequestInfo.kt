/*
 * Holds the parts of one HTTP request as private fields, with empty strings by default, port -1
 * and client name "OkHttp".
 */
package com.template.list.network

class HttpRequestInfo {
    companion object {
    }
    private var url: String = ""
    private var clientName = "OkHttp"
    private var port: Int = -1
    private var scheme: String = ""
    private var query: String = ""
    private var authority: String = ""
    private var host: String = ""
    private var fragment: String = ""
    private var path: String = ""
    private var body: String = ""
    private var contentType: String = ""
    private var extra: String = ""
    private var referer: String = ""
}
