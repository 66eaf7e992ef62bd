package app.assignment.picker

import app.ui.mvp.MvpView

/**
 * Marker view type, with MvpView typed to Any. It adds no members.
 */
interface ItemCallback: MvpView<Any>
