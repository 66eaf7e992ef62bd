package app.common.model

import android.app.Application

/** The application base of the app's process; MainApplication builds on it. */
open class CommunicationApp : Application()
