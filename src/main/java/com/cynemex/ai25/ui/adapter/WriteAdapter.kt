/*
 * Fills a grid of writing templates. setItems swaps in a copy of the given list and redraws every
 * cell. Binding sets the title and introduction, and resolves the icon at run time by treating the
 * template's image string as a drawable resource name.
 */
package com.cynemex.ai25.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.entity.CreationListInfo

/**
 * Grid of writing templates: icon (a drawable named by the template), title and introduction.
 */
class WriteAdapter(private val context: Context, private var items: ArrayList<CreationListInfo>) :
    RecyclerView.Adapter<WriteAdapter.ViewHolder>() {
    private var onItemClick: ((CreationListInfo) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemClickListener(listener: (CreationListInfo) -> Unit) {
        onItemClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: MutableList<CreationListInfo>) {
        // Because this is a copy, later changes to the caller's list do not reach the rows until
        // the next setItems.
        items = ArrayList(list)
        // The whole grid is redrawn because there is no per-item diff.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_write, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = items[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = info.title
        holder.itemView.findViewById<TextView>(R.id.tvContext).text = info.introduction
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then clears the icon background instead of failing.
        holder.itemView.findViewById<ImageView>(R.id.imgalg).setBackgroundResource(
            context.resources.getIdentifier(info.image, "drawable", context.packageName)
        )
        // The safe call makes taps before setOnItemClickListener do nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(info) }
    }
}
