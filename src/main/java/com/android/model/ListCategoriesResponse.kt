/*
 * Gson targets for the server list JSON. Every field is nullable, so missing keys come through as
 * null instead of failing. CountryResponse carries one server's raw fields, and each region class
 * wraps only a list of them.
 */
package com.android.model

/**
 * The server list as the backend sends it: the regions of Data, each a list of servers, and the
 * profile that test servers connect with.
 */
data class ListCategoriesResponse(val data: Data?, val testProfile: String?)

data class CountryResponse(
    val ip: List<String>?,
    val country: String?,
    val countryName: String?,
    val count: String?,
    val proto: String?,
    val lastestConnect: Int?,
    val level: Int?,
    val test: Boolean?,
    val coin: Int?,
    val percent: Float?,
    val type: String?
)

data class ALL(val list: List<CountryResponse>?)

data class DE(val list: List<CountryResponse>?)

data class FR(val list: List<CountryResponse>?)

data class JP(val list: List<CountryResponse>?)

data class UK(val list: List<CountryResponse>?)

data class US(val list: List<CountryResponse>?)

data class SG(val list: List<CountryResponse>?)
