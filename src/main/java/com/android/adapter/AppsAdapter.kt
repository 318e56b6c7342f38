/*
 * Shows AppModel rows in a RecyclerView, each with its label, package name, icon and a check image
 * drawn from the item's selected flag. Tapping a row toggles that flag through selectApp and then
 * calls the optional listener. Callers can replace the rows, select rows by package name, or set
 * every row at once. Each change ends with a notify call so the bound views redraw.
 */
package com.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.android.model.AppModel
import com.android.viewholder.OnItemClickListener
import com.valtavo.vpnlib.R

class AppsAdapter(internal var context: Context, list: List<AppModel>, var layoutId: Int) :
    RecyclerView.Adapter<AppsAdapter.ViewHolder>() {
    /**
     * New ArrayList filled from the constructor list, so later changes to that list don't reach
     * the adapter, while the AppModel objects themselves are shared.
     */
    var data: ArrayList<AppModel> = ArrayList()
    init {
        this.data.addAll(list)
    }

    fun setListData(listData: List<AppModel>) {
        data.clear()
        data.addAll(listData)
        notifyDataSetChanged()
    }

    var onItemClickListener: OnItemClickListener<AppModel>? = null


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.card_view)
        val imageView: ImageView = view.findViewById(R.id.imageview)
        val textView_App_Name: TextView = view.findViewById(R.id.Apk_Name)
        val textView_App_Package_Name: TextView = view.findViewById(R.id.Apk_Package_Name)
        val ivCheckBox: ImageView = view.findViewById(R.id.ivCheck)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
         val item :AppModel= data[position]
        viewHolder.textView_App_Name.text = item.labelName
        viewHolder.textView_App_Package_Name.text = item.packageName
        viewHolder.imageView.setImageDrawable(item.drawable)
        // The toggle runs before the listener, so onItemClick sees the item's new selected state.
        viewHolder.itemView.setOnClickListener {
            selectApp(position)
            onItemClickListener?.onItemClick(position,item)
        }
        when {
            // The check image is set on every bind, so a recycled view never keeps another row's
            // check.
            item.isSelected() -> {
                viewHolder.ivCheckBox.setImageResource(R.drawable.ic_check_appuse)
            }
            !item.isSelected() -> {
                viewHolder.ivCheckBox.setImageResource(R.drawable.ic_check_none_appuse)
            }
        }
    }
    override fun getItemCount(): Int = data.size

    fun selectApp(position: Int) {
        this.data[position].setSelected(!this.data[position].isSelected())
        notifyItemChanged(position)
    }

    /**
     * An app ends up selected only if its packageName equals some entry in list. For example, list
     * ["a"] over rows a and b selects a and clears b.
     */
    fun selectApp(list: List<String>) {
        for (app in this.data) {
            var found = false
            val it = list.iterator()
            while (it.hasNext()) {
                if (app.packageName==it.next()) {
                    found = true
                }
            }
            app.setSelected(found)
        }
        // Selected apps first
        this.data.sortByDescending { it.isSelected() }
        // The sort is stable and puts true before false, so each group keeps its order. Rows may
        // have moved, so the whole set is refreshed.
        notifyDataSetChanged()
    }

    /**
     * Every row gets the same flag, and then all rows redraw.
     */
    fun selectAll(selected: Boolean) {
        val count: Int = this.data.size
        for (i: Int in 0 until count) {
            this.data[i].setSelected(selected)
        }
        notifyDataSetChanged()
    }

}
