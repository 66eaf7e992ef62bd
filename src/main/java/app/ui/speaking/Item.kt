package app.ui.speaking

import app.activity.model3.Content

/**
 * One bubble of the speaking conversation: the entry's key, the content that decides the bubble
 * (media for the bot, text for the user) and the content whose text is shown.
 */
data class Item(val key: String, val audioContent: Content, val messageContent: Content)
