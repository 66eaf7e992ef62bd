/*
 * View contract bound to an AppCompatActivity context, through which the presenter sets bar
 * colours and the submitting state.
 */
package survey.announcement.view;

import androidx.appcompat.app.AppCompatActivity;

import com.instabug.library.core.ui.BaseContract;

public interface AnnouncementView extends BaseContract.View<AppCompatActivity> {

    void setStatusBarColor(int color);

    void setNavigationBarColor(int color);

    void setSubmitting(boolean submitting);

}
