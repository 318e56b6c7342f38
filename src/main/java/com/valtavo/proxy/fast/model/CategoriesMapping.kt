/*
 * Converts the server list response into display models: each regional group becomes a Category
 * that holds Country entries, with icons looked up by drawable name. toListCategories calls
 * toListCountry on a group's list, which calls toCountry for each entry and passes down the
 * response's testProfile. Null fields are replaced with empty or zero defaults along the way, so
 * the text and number fields take no nulls from the response.
 */
package com.valtavo.proxy.fast.model

import android.content.Context
import com.android.model.Category
import com.android.model.Country
import com.android.model.CountryResponse
import com.android.model.ListCategoriesResponse
import com.android.utils.ResourceHelper
import com.valtavo.proxy.fastest.master.fake.ip.R

/**
 * Groups are added in a fixed order (All, US, UK, JP, FR, DE, SG), and a group whose list is null
 * or empty is skipped, so a response with only US servers yields one Category.
 */
fun ListCategoriesResponse.toListCategories(context: Context): List<Category> {
    val listCategories = arrayListOf<Category>()
    // A null testProfile on the response reaches every country in every group as an empty string.
    data?.ALL?.takeIf { !it.list.isNullOrEmpty() }?.let { r ->
        listCategories.add(
            Category(
                "All",
                r.list?.toListCountry(context, testProfile ?: "") ?: arrayListOf(),
                ResourceHelper.getDrawable(context, "ic_server_list", context.getDrawable(android.R.drawable.sym_def_app_icon))
            )
        )
    }
    data?.US?.takeIf { !it.list.isNullOrEmpty() }?.let { r ->
        listCategories.add(
            Category(
                "UNITED STATE",
                r.list?.toListCountry(context, testProfile ?: "") ?: arrayListOf(),
                ResourceHelper.getDrawable(context, "ic_list_us", context.getDrawable(android.R.drawable.sym_def_app_icon))
            )
        )
    }
    data?.UK?.takeIf { !it.list.isNullOrEmpty() }?.let { r ->
        listCategories.add(
            Category(
                "UNITED KINGDOM",
                r.list?.toListCountry(context, testProfile ?: "") ?: arrayListOf(),
                ResourceHelper.getDrawable(context, "ic_list_uk", context.getDrawable(android.R.drawable.sym_def_app_icon))
            )
        )
    }
    data?.JP?.takeIf { !it.list.isNullOrEmpty() }?.let { r ->
        listCategories.add(
            Category(
                "JAPAN",
                r.list?.toListCountry(context, testProfile ?: ""),
                ResourceHelper.getDrawable(context, "ic_list_jp", context.getDrawable(android.R.drawable.sym_def_app_icon))
            )
        )
    }
    data?.FR?.takeIf { !it.list.isNullOrEmpty() }?.let { r ->
        listCategories.add(
            Category(
                "FRENCH",
                r.list?.toListCountry(context, testProfile ?: ""),
                ResourceHelper.getDrawable(context, "ic_list_fr", context.getDrawable(android.R.drawable.sym_def_app_icon))
            )
        )
    }
    data?.DE?.takeIf { !it.list.isNullOrEmpty() }?.let { r ->
        listCategories.add(
            Category(
                "GERMANY",
                r.list?.toListCountry(context, testProfile ?: "") ?: arrayListOf(),
                ResourceHelper.getDrawable(context, "ic_list_de", context.getDrawable(android.R.drawable.sym_def_app_icon))
            )
        )
    }
    data?.SG?.takeIf { !it.list.isNullOrEmpty() }?.let { r ->
        listCategories.add(
            Category(
                "SINGAPORE",
                r.list?.toListCountry(context, testProfile ?: "") ?: arrayListOf(),
                ResourceHelper.getDrawable(context, "ic_list_sg", context.getDrawable(android.R.drawable.sym_def_app_icon))
            )
        )
    }
    return listCategories
}

/**
 * Keeps the input order and size; a null country code or name becomes an empty string before
 * toCountry runs.
 */
fun List<CountryResponse>.toListCountry(context: Context, testProfile: String): List<Country>{
    return map {
        it.toCountry(context, it.country?: "", it.countryName ?:"", testProfile)
    }
}

/**
 * lastestConnect and level are stored as strings with null read as 0, so a level of 2 becomes "2";
 * testProfiles always starts empty.
 */
fun CountryResponse.toCountry(context: Context, countryShort: String, countryLong:String, testProfile: String): Country{
    val country =  Country(
        ip = ip ?: arrayListOf(),
        country = countryShort,
        countryLong = countryLong,
        count = count ?: "",
        proto = proto ?: "",
        lastestConnect = (lastestConnect ?: 0).toString(),
        level = (level ?: 0).toString(),
        flag = test ?: false,
        coin = coin ?: 0,
        testProfiles = arrayListOf(),
        percent = percent ?: 0f,
        testProfile = testProfile,
        type = type ?: ""
    )
    country.drawableFree = context.getDrawable(R.drawable.ic_free_coin)
    // The icon name is built from the lowercased short code, so "US" looks up ic_list_us; the
    // default app icon is passed as the fallback.
    country.iconResource = ResourceHelper.getDrawable(context, "ic_list_${countryShort.lowercase()}", context.getDrawable(android.R.drawable.sym_def_app_icon))

    return country
}
