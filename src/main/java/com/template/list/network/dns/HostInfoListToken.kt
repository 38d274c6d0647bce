/*
 * Gson type token for deserializing the config list of HostInfo entries.
 */
package com.template.list.network.dns

import com.google.gson.reflect.TypeToken

internal class HostInfoListToken : TypeToken<List<ConfigDns.HostInfo>>()
