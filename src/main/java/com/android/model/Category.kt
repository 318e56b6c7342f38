/*
 * A plain holder. listCountries may be null, and isExpanded starts closed and is changed by
 * whatever shows the row.
 */
package com.android.model

import android.graphics.drawable.Drawable

/**
 * A region of the server list with its countries; isExpanded is the row's open state.
 */
class Category(val name: String, val listCountries: List<Country>?, val iconResource: Drawable?) {
    var isExpanded = false
}
