/*
 * Lists the selectable assistants as triples of resource ids (name string, colour, drawable). A
 * stored index selects from avatars, so only index 0 exists.
 */
package app.language

import com.brasaren.vpsjangipur.R

/**
 * The assistants a student can talk to, as (name, colour, image) resources; the index of the
 * chosen one is kept in the "prefKeyAngrezDostIndex" preference.
 */
object AvatarList {
    val avatars = listOf(
        Triple(R.string.avatar_bulbul, R.color.colorPrimary, R.drawable.avatar_icon)
    )
}
