/*
 * Drives a numeric PIN keypad grid. keys holds the fixed twelve-cell layout, but the grid shows
 * only displayItems, so cells must be placed there before anything appears. Digits, the blank cell
 * and the delete key each get their own view setup and click listener when bound. When
 * sizeAdjusted is set, cellSize and textSize override the layout's cell and text sizes at bind
 * time.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.animation.ActionClickListener2
import languagemodel.PinCodeItem
import talberex.allsocialmediaapps.R

class PinCodeAdapter(val context: Context) : RecyclerView.Adapter<PinCodeAdapter.PinCodeViewHolder>() {
    /**
     * The list the grid actually shows; getItemCount reads only this.
     */
    var displayItems = ArrayList<PinCodeItem>()
    var inputText = ""
    val keys = ArrayList<PinCodeItem>()
    /**
     * Pixel value of sp_30, used as the starting textSize.
     */
    val maxTextSize: Float
    /**
     * getDimension gives pixels, so this is dp_70 converted for the current screen density.
     */
    val cellWidth: Float
    var listener: StringSelectListener? = null
    var textSize: Float = 0f
    /**
     * A value of 0 or less keeps the cell size from the layout.
     */
    var cellSize = 0f
    /**
     * While false, binding uses the layout's sizes and ignores cellSize and textSize.
     */
    var sizeAdjusted = false

    init {
        // Keypad layout: -1 is an empty cell, -2 the delete key.
        keys.add(PinCodeItem(1, false))
        keys.add(PinCodeItem(2, false))
        keys.add(PinCodeItem(3, false))
        keys.add(PinCodeItem(4, false))
        keys.add(PinCodeItem(5, false))
        keys.add(PinCodeItem(6, false))
        keys.add(PinCodeItem(7, false))
        keys.add(PinCodeItem(8, false))
        keys.add(PinCodeItem(9, false))
        // In a three-column grid this order gives rows 1-3, 4-6, 7-9, then blank, 0, delete.
        keys.add(PinCodeItem(-1, false))
        keys.add(PinCodeItem(0, false))
        keys.add(PinCodeItem(-2, false))

        cellWidth = context.resources.getDimension(R.dimen.dp_70)
        maxTextSize = context.resources.getDimension(R.dimen.sp_30)
        textSize = maxTextSize
    }

    inner class PinCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pinText: TextView? = itemView.findViewById(R.id.pin_code_text_view)
        val deleteIcon: ImageView? = itemView.findViewById(R.id.pin_code_delete)
        val parentLayout: ConstraintLayout? = itemView.findViewById(R.id.pin_code_parent)
    }

    override fun getItemCount() = displayItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinCodeViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.layout_item_pin_code_view, parent, false)
        return PinCodeViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PinCodeViewHolder, position: Int) {
        val item = displayItems[position]
        if (sizeAdjusted) {
            val layoutParams = holder.pinText?.layoutParams
            if (layoutParams != null) {
                // cellSize sets both width and height, so cells stay square; toInt truncates, e.g.
                // 150.6 becomes 150 px.
                if (cellSize > 0) {
                    layoutParams.width = cellSize.toInt()
                    layoutParams.height = cellSize.toInt()
                    holder.pinText?.layoutParams = layoutParams
                }
            }
            // textSize is in pixels, matching the units of getDimension.
            holder.pinText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        when (item.value) {
            -2 -> {
                holder.parentLayout?.visibility = View.VISIBLE
                holder.deleteIcon?.visibility = View.VISIBLE
                // Clears any digit left on a holder reused from a number cell.
                holder.pinText?.text = ""
                // enabled chooses which delete icon is drawn.
                if (item.enabled) {
                    holder.deleteIcon?.setImageResource(R.drawable.ic_delete_ash1)
                } else {
                    holder.deleteIcon?.setImageResource(R.drawable.ic_delete_ash0)
                }
                holder.itemView.setOnClickListener(ActionClickListener2(this, 6))
            }
            -1 -> {
                // The blank cell is hidden through its parent layout but still receives a click
                // listener.
                holder.itemView.setOnClickListener(TabClickListener(0))
                holder.parentLayout?.visibility = View.GONE
            }
            else -> {
                holder.parentLayout?.visibility = View.VISIBLE
                holder.pinText?.text = item.value.toString()
                // Hides the delete icon a reused holder may still show from the delete cell.
                holder.deleteIcon?.visibility = View.GONE
                holder.itemView.setOnClickListener(SwitchClickListener(1, this, item))
            }
        }
    }
}
