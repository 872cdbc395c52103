/*
 * A settings entry that swaps the usual preference layout for an empty layout plus a get-premium
 * widget. Taps on the widget's button area are forwarded to a click helper built from the row
 * view. All four constructors set the same two layouts, so the entry looks the same whether it is
 * inflated from XML or created in code.
 */
package com.wx.voicesaver.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.ui.common.ItemViewClickListener
import com.mp3cutter.voicesoutput.R

class GetPremiumPreference : Preference {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Both layouts are set at construction, before the preference is first bound and inflated.
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_get_premium_widget
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_get_premium_widget
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_get_premium_widget
    }

    constructor(context: Context) : super(context) {
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_get_premium_widget
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val itemView = holder.itemView
        // The safe call means that when the widget has no button_layout, no listener is attached.
        val buttonLayout = itemView.findViewById<View>(R.id.button_layout)
        // The listener is rebuilt on each bind, so a recycled row view always refers to its
        // current itemView.
        buttonLayout?.setOnClickListener(ItemViewClickListener(itemView))
    }

}
