/*
 * Status of a live class. Detail starts each instance at UNDEFINED.
 */
package app.liveclass.model

enum class LiveClassStatus {

    TODAY, UPCOMING, COMPLETED, UNDEFINED
}
