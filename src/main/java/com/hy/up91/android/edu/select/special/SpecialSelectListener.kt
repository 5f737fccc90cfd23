package com.hy.up91.android.edu.select.special

/**
 * Receives the special the user tapped in the picker.
 */
interface SpecialSelectListener {
    fun onSpecialSelected(simpleSpecial: SimpleSpecial)
}
