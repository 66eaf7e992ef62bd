/*
 * Holds the write-storage permission name as a Java-static array.
 */
package app.orders.details

object StoragePermissions {
    @JvmField
    val permissions =arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE"

    )

}
