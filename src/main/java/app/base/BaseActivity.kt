/*
 * Base for the app's screens. On creation, if a session is logged in and the launch intent's
 * "user_id" extra matches the stored student id, it queues a read receipt for the notification
 * that opened the screen. It then sets the subclass layout and installs the toolbar if there is
 * one. It calls initView last, so the content view and action bar already exist there. getMenuRes
 * returning 0 means no menu, and the home button acts as back.
 */
package app.base

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.account.ProfilePrefs
import app.account.SessionPrefs
import com.brasaren.myelsalib.R
import com.brasaren.vpsjangipur.ui.dashboard.DashboardActivity
import com.brasaren.vpsjangipur.ui.notification.NotificationReadReceiptService
import app.util.ViewUtils2
import org.jetbrains.anko.intentFor
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    abstract fun initView(savedInstanceState: Bundle?)
    @LayoutRes
    abstract fun getLayout(): Int
    @MenuRes
    abstract fun getMenuRes(): Int

    protected fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(SessionPrefs.isLoggedIn(this)){
            val userId = intent.getStringExtra("user_id")
            val studentId = ProfilePrefs.getStudentId(this)
            // The stored id is compared as text. A missing extra is null and never equals that
            // string, so no receipt is queued.
            if(studentId.toString() == userId){
                val appSourceId = intent.getStringExtra("app_source_id")
                val notificationId = intent.getStringExtra("notification_id")

                // All three extras must be non-empty, or nothing is queued. The values are still
                // logged either way.
                if (!appSourceId.isNullOrEmpty() && !notificationId.isNullOrEmpty() && !userId.isNullOrEmpty()) {
                    NotificationReadReceiptService.enqueueReadReceipt(
                        this,
                        appSourceId,
                        notificationId,
                        userId
                    )
                }
                Timber.d("Notification [appSource:$appSourceId, notificationId:$notificationId, userId:$userId]")
            }
        }


        // Set screen Layout
        setContentView(getLayout())

        // Setup Toolbar
        toolbar = findViewById(R.id.toolbar)
        // Only layouts that contain R.id.toolbar get it installed as the support action bar with
        // an up arrow.
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // Initiate view
        initView(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // A value of 0 means the subclass has no menu, so the default handling is used.
        if (getMenuRes() != 0) {
            menuInflater.inflate(getMenuRes(), menu)
        } else {
            return super.onCreateOptionsMenu(menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    protected fun hideAppIcon() {
        val appIcon = findViewById<View>(R.id.toolbar_app_icon)
        ViewUtils2.hide(appIcon)
    }

    fun openDashboard() {
        val intent = intentFor<DashboardActivity>()
        // CLEAR_TOP with SINGLE_TOP reuses a dashboard already on the back stack and finishes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    protected fun showAppIcon() {
        val appIcon = findViewById<View>(R.id.toolbar_app_icon)
        ViewUtils2.show(appIcon)
    }
}
