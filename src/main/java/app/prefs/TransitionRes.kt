package app.prefs

import id.dorbedor.digiresto.R

/**
 * The animations of a screen sliding in from the right and out to it, and of one that stays.
 */
object TransitionRes {
    /**
     * Each value is the R.anim resource id itself, usable wherever an anim id is expected.
     */
    val stay = R.anim.stay
    val slideInRight = R.anim.slide_in_right
    val slideOutRight = R.anim.slide_out_right
}
