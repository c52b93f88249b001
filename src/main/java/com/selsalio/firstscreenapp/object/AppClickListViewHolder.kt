/*
 * Finds the row's title, icon and background views once, and passes taps on the whole row to the
 * adapter's click listener along with the row's current position.
 */
package com.selsalio.firstscreenapp.`object`

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selsalio.firstscreenapp.R

class AppClickListViewHolder(itemView: View, itemClickListener: AppClickListAdapter.OnItemClickEventListener):RecyclerView.ViewHolder(itemView) {
    val titlename: TextView = itemView.findViewById(R.id.Name)
    val imageView: ImageView = itemView.findViewById(R.id.imageView)
    val backgroundlayout: ConstraintLayout = itemView.findViewById(R.id.backgroundlayout)

    init {
        itemView.setOnClickListener { view ->
            try {
                val pos = this.adapterPosition

                // Taps that arrive while the row has no adapter position, such as during removal
                // or a layout pass, are dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(view, pos)
                }
            }catch (e:Exception){}
        }
    }
}
