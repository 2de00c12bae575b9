package cn.zenrevik.base.uilib.customlistView

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of a CustomListView: one number each. The row at the select position is drawn large
 * in the text colour, the others small in the secondary colour. Sizes are in sp.
 */
class NumberAdapter(
    private val numbers: List<Int>,
    private val textColor: Int,
    private val secondaryTextColor: Int,
    private val largeTextSize: Float,
    private val smallTextSize: Float
) : RecyclerView.Adapter<NumberAdapter.NumberHolder>() {
    private var selectPosition = 0

    class NumberHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberHolder {
        val text = TextView(parent.context)
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, parent.resources.displayMetrics)
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        text.gravity = Gravity.CENTER
        return NumberHolder(text)
    }

    override fun onBindViewHolder(holder: NumberHolder, position: Int) {
        val selected = position == selectPosition
        holder.text.text = numbers[position].toString()
        holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) largeTextSize else smallTextSize)
        holder.text.setTextColor(if (selected) textColor else secondaryTextColor)
    }

    override fun getItemCount(): Int = numbers.size
}
