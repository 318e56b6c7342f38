/*
 * Shows the installed apps in a searchable, checkable list and saves which ones the user picked.
 * initView wires the views and listeners, then calls initListAppModel. That method builds listApps
 * off the main thread and hands off to initListAppModelUi, which runs on the main thread, restores
 * the saved selection, marks the matching rows and hides the loading indicator. Search only swaps
 * the adapter's data and leaves listApps alone, so onApplyPressed walks the full list and writes
 * both the selected and unselected package names as JSON.
 */
package com.android.activity

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.adapter.AppsAdapter
import com.android.model.AppModel
import com.android.utils.ApkInfoExtractor
import com.google.gson.Gson
import com.valtavo.vpnlib.R
import com.valtavo.vpnlib.Saver
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Subclasses supply the select-all visuals, the row layout and the loading indicator, and the
 * class listens to its own search field as a TextWatcher.
 */
abstract class LibSelectAppActivity : LibBaseActivity(), TextWatcher {
    protected lateinit var edtSearch: EditText
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var ivBack: ImageView
    protected lateinit var btnApply: Button
    protected lateinit var ivSelectAll: ImageView
    private var isSelectAll = false
    private lateinit var adapter: AppsAdapter
    private val listApps = ArrayList<AppModel>()
    private val listSelected = ArrayList<String>()
    private val listNotSelected = ArrayList<String>()
    private val viewModelJob = Job()
    private val viewJob = Job()
    /**
     * No dispatcher is given, so blocks launched here run on Dispatchers.Default rather than the
     * main thread.
     */
    private val backgroundScope = CoroutineScope(viewModelJob)
    private val uiScope = CoroutineScope(Dispatchers.Main + viewJob)
    protected abstract fun setStateSelectAll()
    protected abstract fun setStateUnSelectAll()
    protected abstract fun getItemSearchAppLayoutId(): Int
    protected abstract fun showLoading()
    protected abstract fun hideLoading()

    override fun initView() {
        // The adapter receives listApps while it is still empty, because initListAppModel fills it
        // later in the background.
        adapter = AppsAdapter(this, listApps, getItemSearchAppLayoutId())
        ivBack = findViewById(R.id.ivBack)
        recyclerView = findViewById(R.id.rvApps)
        edtSearch = findViewById(R.id.edtSearch)
        btnApply = findViewById(R.id.btnApply)
        ivSelectAll = findViewById(R.id.ivSelectAll)

        edtSearch.addTextChangedListener(this)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )

        ivBack.setOnClickListener {
            onBackPressed()
        }

        btnApply.setOnClickListener {
            onApplyPressed()
        }

        ivSelectAll.setOnClickListener {
            // The flag is flipped after the call, so the adapter gets the new state: when
            // isSelectAll is false, selectAll(true) runs and the flag then becomes true.
            adapter.selectAll(!isSelectAll)
            isSelectAll = !isSelectAll
            updateState()
        }
        initListAppModel()
        // The loading indicator stays up until initListAppModelUi calls hideLoading once the list
        // is built.
        showLoading()
    }

    fun getAllInstalledApkInfo(): List<String> {
        return ApkInfoExtractor(this).GetAllInstalledApkInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.lib_acitivty_search_app
    }

    fun initListAppModel() {
        // Looks up the name and icon for each package and only then passes the package list to the
        // UI step.
        backgroundScope.launch {
            var apks = getAllInstalledApkInfo()
            var appName: String
            var appIcon: Drawable
            val apkInfo = ApkInfoExtractor(this@LibSelectAppActivity)
            apks.forEach { apk ->
                appName = apkInfo.GetAppName(apk)
                appIcon = apkInfo.getAppIconByPackageName(apk)
                listApps.add(AppModel(apk, appName, appIcon))
            }

            // This only schedules work on uiScope, so the selection and adapter updates run on the
            // main thread after every app has been added.
            initListAppModelUi(apks)
        }
    }

    fun initListAppModelUi(listApp: List<String>) {
        uiScope.launch {
            var listSelectedApp =
                Saver.readString(this@LibSelectAppActivity, "selectedApp", "")
            // Nothing saved yet: every app counts as selected
            var selectedApp = if (listSelectedApp == "") {
                ArrayList<String>().also {
                    listApps.forEach { model ->
                        it.add(model.packageName)
                    }
                }.also {
                    isSelectAll = true
                    setStateSelectAll()
                }
            } else {
                // Otherwise the JSON array of package names written by an earlier onApplyPressed
                // is parsed back.
                Gson().fromJson(listSelectedApp, ArrayList::class.java) as ArrayList<String>
            }

            // Only the counts are compared: twelve saved names against twelve installed packages
            // sets select-all even if the names differ.
            if (selectedApp.size == listApp.size) {
                isSelectAll = true
                setStateSelectAll()
            }
            adapter.setListData(listApps)
            listSelected.addAll(selectedApp)
            adapter.selectApp(selectedApp)
            hideLoading()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val strSearch = edtSearch.text.toString()
        // Input that is only whitespace counts as empty and restores the full list.
        if (strSearch.trim().isNotEmpty()) {
            // The query and the labels are both lowercased with the default locale, so matching is
            // a case-insensitive substring test and "MAP" matches "Maps".
            val filterSearch = edtSearch.text.toString().trim().lowercase(Locale.getDefault())
            filterName(filterSearch)
        } else {
            adapter.setListData(listApps)
        }
    }

    private fun updateState() {
        if (isSelectAll) setStateSelectAll()
        else if (!isSelectAll) setStateUnSelectAll()
    }

    private fun filterName(filter: String) {
        val filterList: ArrayList<AppModel> = ArrayList()

        for (item in listApps) {
            // if the existing elements contains the search input
            val labelName = item.labelName.lowercase(Locale.getDefault())
            if (labelName.contains(filter)) {
                // adding the element to filterList
                filterList.add(item)
            }
        }
        // Only the adapter's view changes here, so toggling rows still updates the shared AppModel
        // objects held in listApps.
        adapter.setListData(filterList)
    }

    private fun onApplyPressed() {
        listSelected.clear()
        listNotSelected.clear()
        listApps.forEach { apk ->
            if (!apk.isSelected) {
                listNotSelected.add(apk.packageName)
            } else {
                listSelected.add(apk.packageName)
            }
        }
        // "selectedApp" is the key that initListAppModelUi reads the next time the screen opens.
        Saver.write(this, "selectedApp", Gson().toJson(listSelected))
        Saver.write(this, "notSelectedApp", Gson().toJson(listNotSelected))
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both jobs stops any loading coroutine that is still pending once the activity
        // is gone.
        viewModelJob.cancel()
        viewJob.cancel()
    }

}
