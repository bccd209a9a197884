package app.fragments

/** A screen whose list reloads on a swipe-to-refresh (MultiScreenCallback.onRefresh). */
interface SwipeRefreshFragment {
    fun reloadData()
}
