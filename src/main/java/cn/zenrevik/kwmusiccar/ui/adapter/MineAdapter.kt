package cn.zenrevik.kwmusiccar.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.kwmusiccarxsd.R
import d4.SettingItem
import d4.SettingItemWithValue
import d4.SwitchSettingItem
import theme.ThemeManager

/**
 * The rows of the settings page: a value row leads to a page, a switch row shows its state (and,
 * with an entry, leads to a page of its own).
 */
class MineAdapter(private val context: Context, private val listener: ItemListener) :
    RecyclerView.Adapter<MineAdapter.RowHolder>() {

    /**
     * Hears the rows: a tap on a row, on a switch (checked is the state before the tap), or on a
     * switch row's entry.
     */
    interface ItemListener {
        fun onEntryClick(whichOne: Int, item: SettingItem)
        fun onCheckedChanged(position: Int, item: SettingItem, checked: Boolean)
        fun onClick(position: Int, item: SettingItem)
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.setting_item_title)
        val value: TextView = view.findViewById(R.id.setting_item_value)
        val switchView: ImageView = view.findViewById(R.id.setting_item_switch)
        val entry: TextView = view.findViewById(R.id.setting_item_entry)
    }

    private var items: List<SettingItem> = emptyList()

    fun setDataList(list: List<SettingItem>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * A switch row turns over; every row is drawn again from its item.
     */
    fun updateItem(position: Int, item: SettingItem) {
        if (item is SwitchSettingItem) {
            item.checked = !item.checked
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(context).inflate(R.layout.item_setting_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val deep = ThemeManager.getInstance().isDeepMode()
        holder.title.text = item.title
        holder.title.setTextColor(ThemeManager.getInstance().getColor(if (deep) R.color.deep_text_c1 else R.color.shallow_text_c1))
        holder.value.setTextColor(ThemeManager.getInstance().getColor(if (deep) R.color.deep_text_c2 else R.color.shallow_text_c2))
        holder.entry.setTextColor(ThemeManager.getInstance().getColor(if (deep) R.color.deep_text_c2 else R.color.shallow_text_c2))
        if (item is SwitchSettingItem) {
            holder.value.visibility = View.GONE
            holder.switchView.visibility = View.VISIBLE
            holder.switchView.isSelected = item.checked
            holder.switchView.setOnClickListener {
                listener.onCheckedChanged(holder.bindingAdapterPosition, item, item.checked)
            }
            holder.entry.visibility = if (item.hasEntry) View.VISIBLE else View.GONE
            holder.entry.setOnClickListener { listener.onEntryClick(holder.bindingAdapterPosition, item) }
            holder.itemView.setOnClickListener(null)
        } else {
            holder.value.visibility = View.VISIBLE
            holder.value.text = (item as? SettingItemWithValue)?.value ?: ""
            holder.switchView.visibility = View.GONE
            holder.entry.visibility = View.GONE
            holder.itemView.setOnClickListener { listener.onClick(holder.bindingAdapterPosition, item) }
        }
    }
}
