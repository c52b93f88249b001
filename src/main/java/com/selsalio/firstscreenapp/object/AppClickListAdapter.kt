/*
 * Binds the launcher-app list to item_app rows, painting the row whose package equals selected
 * with selectColor and every other row transparent. The click listener is passed to each view
 * holder when the holder is created. setOnItemClickListener must therefore be called before the
 * RecyclerView first creates rows, or reading the lateinit field throws.
 */
package com.selsalio.firstscreenapp.`object`

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsalio.firstscreenapp.R

/**
 * 실행 가능한 앱 목록. selected 패키지의 줄은 배경색으로 표시한다
 */
class AppClickListAdapter(private val items: List<AppClickListData>, var selected: String) :
    RecyclerView.Adapter<AppClickListViewHolder>() {

    interface OnItemClickEventListener {
        fun onItemClick(view: View, position: Int)
    }

    private lateinit var itemClickListener: OnItemClickEventListener

    fun setOnItemClickListener(listener: OnItemClickEventListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppClickListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false)
        return AppClickListViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: AppClickListViewHolder, position: Int) {
        val item = items[position]
        holder.titlename.text = item.getName()
        holder.imageView.setImageDrawable(item.getIcon())
        // Every row gets a color, including transparent for unselected rows, because a recycled
        // holder may still carry the highlight from an earlier bind.
        holder.backgroundlayout.setBackgroundColor(
            if (item.getpackageName() == selected) holder.itemView.context.getColor(R.color.selectColor) else Color.TRANSPARENT
        )
    }

    override fun getItemCount() = items.size
}
