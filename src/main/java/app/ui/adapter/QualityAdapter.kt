/*
 * Binds each quality row from the list's items: the title, a description, a check mark on the
 * selected item, and an effect toggle on the lossless row only, whose state is read from the
 * player's effect manager. Width and theme colours are applied on every bind, which is why
 * setItemWidth redraws all rows.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.launch.BaseRecyclerAdapter
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.kwmusiccarxsd.R
import player.PlayerManager
import theme.ThemeManager

/**
 * The play qualities of the quality settings page, each of the given item width. The lossless row also carries the switch of the sound effect, whose taps go to the
 * data changed listener.
 */
class QualityAdapter : BaseListAdapter() {
    private var dataChangedListener: OnDataChangedListener? = null
    private var itemWidth = 0

    fun setOnDataChangedListener(listener: OnDataChangedListener?) {
        dataChangedListener = listener
    }

    /**
     * In pixels; 0 keeps the layout's width.
     */
    fun setItemWidth(itemWidth: Int) {
        this.itemWidth = itemWidth
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_quality, parent, false)
        return BaseRecyclerAdapter.BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A null item leaves the holder as the base bind left it.
        val item = getItem(position) ?: return
        val view = holder.itemView
        // A width of 0 or less keeps the inflated layout's width; with 320 each bound row is set
        // to 320 pixels.
        if (itemWidth > 0) {
            view.layoutParams = view.layoutParams.apply { width = itemWidth }
        }
        val deep = ThemeManager.getInstance().isDeepMode()
        val name = view.findViewById<TextView>(R.id.tv_name)
        val desc = view.findViewById<TextView>(R.id.tv_desc)
        val select = view.findViewById<ImageView>(R.id.img_select)
        val effect = view.findViewById<TextView>(R.id.tv_effect)
        name.text = item.title
        name.setTextColor(ThemeManager.getInstance().getColor(if (deep) R.color.deep_text_c1 else R.color.shallow_text_c1))
        // Prefers the quality description, falls back to the size text, and shows an empty string
        // when both are null.
        desc.text = item.qualityDesc ?: item.sizeText ?: ""
        desc.setTextColor(ThemeManager.getInstance().getColor(if (deep) R.color.deep_text_c2 else R.color.shallow_text_c2))
        select.visibility = if (item.selected) View.VISIBLE else View.GONE
        // Compared by ordinal, so item.quality holds the MusicQuality index; the toggle's selected
        // state mirrors whether the effect is open, and a tap only notifies the listener, which is
        // left to do any switching.
        if (item.quality == MusicQuality.LOSSLESS.ordinal) {
            effect.visibility = View.VISIBLE
            effect.isSelected = PlayerManager.getEffectManager().isEffectOpen()
            effect.setOnClickListener { dataChangedListener?.onDataChanged() }
        } else {
            // A recycled holder may last have shown the lossless row, so its click listener is
            // cleared as well as the view hidden.
            effect.visibility = View.GONE
            effect.setOnClickListener(null)
        }
    }
}
