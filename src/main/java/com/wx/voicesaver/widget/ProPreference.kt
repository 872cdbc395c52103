/*
 * A settings entry that shows an empty base layout with a pro widget and adds no click handling of
 * its own. Each of the four constructors sets the same two layout resources, so the entry looks
 * the same whether it is created from XML or in code.
 */
package com.wx.voicesaver.widget

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.mp3cutter.voicesoutput.R

class ProPreference : Preference {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_pro_widget
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_pro_widget
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_pro_widget
    }

    constructor(context: Context) : super(context) {
        layoutResource = R.layout.preference_empty_layout
        widgetLayoutResource = R.layout.preference_pro_widget
    }

    /**
     * Only delegates to the superclass, so binding works as for a plain Preference apart from the
     * custom layouts.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
    }

}
