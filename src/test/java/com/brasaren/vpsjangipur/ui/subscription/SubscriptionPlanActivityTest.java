/*
 * Follows a plan purchase in SubscriptionPlanActivity: the dashboard-activities answer fills the
 * horizontal plan list, and a tap opens the plan dialog priced with the user's discount. The buy
 * button then opens a payment-mode DialogFragment, and the card choice puts
 * SubscriptionPaymentFragment into the common container. Both server answers are registered before
 * the activity is built, since it requests them while starting, and idle runs between steps so
 * each answer and dialog is in place before the next click.
 */
package com.brasaren.vpsjangipur.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.subscription.SubscriptionPaymentFragment;
import app.util.ViewUtils2;
import com.brasaren.vpsjangipur.R;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.server.ServerStandIn;
import testhost.AppHost;

/** A dashboard's plans (a locked tile opens them): a plan at the user's discount, bought through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlanActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Twenty rounds of 100 ms of looper time with a 30 ms real sleep give network answers and
     * posted UI work time to finish between steps.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    @Test
    public void aPlanIsOfferedAtTheDiscountAndPaidThroughTheGateway() throws Exception {
        ServerStandIn server = host.server();
        Application app = RuntimeEnvironment.getApplication();
        // The discount request is made for this stored student id, so its path ends in 4711 and
        // the product code.
        ViewUtils2.INSTANCE.setPreference(app, "preference::profile", "prefKeyStudentId", 4711);
        server.answer("GET", "/ExampleCourseServices/getDashboardActivities/22", "{\"attributes\":{\"status\":\"success\"},"
                + "\"responseList\":[{\"Product_Desc\":\"My live class\",\"Product_CODE\":\"myLiveClass\",\"Product_Price\":\"200\","
                + "\"Activity_Description\":\"Live classes\",\"Header\":\"Learn live\",\"Body\":\"Classes with your teacher\",\"CGST_Value\":\"18\",\"SGST_Value\":\"18\"}]}");
        // With is_eligible "y", a price of 200 and a discount of 10, the price shown becomes 200
        // less 10 percent, which is 180.
        server.answer("GET", "/flaskapp/time_discount/ProductDiscount/getSpecialUserDiscount/4711/myLiveClass",
                "{\"attributes\":{\"status\":\"success\"},\"responseList\":{\"is_eligible\":\"y\",\"price\":200,\"discount\":10}}");
        ActivityController<SubscriptionPlanActivity> screen = Robolectric.buildActivity(SubscriptionPlanActivity.class,
                SubscriptionPlanActivity.Companion.createIntent(app, "22")).setup();
        idle();

        RecyclerView plans = screen.get().findViewById(R.id.commonHorizontalList);
        // The plan list creates its item views only in a layout pass.
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 2000);
        plans.getChildAt(0).performClick();
        idle();
        Dialog plan = ShadowDialog.getLatestDialog();
        // 200 with 10 percent off is shown as ₹180.00 with two decimals, and the mrpprice label
        // carries the discount as "10.0% off"; the CGST and SGST values are not added to the shown
        // price.
        assertEquals("₹180.00", ((TextView) plan.findViewById(R.id.tv_productPrice)).getText().toString());
        assertTrue(((TextView) plan.findViewById(R.id.mrpprice)).getText().toString().contains("10.0% off"));
        plan.findViewById(R.id.purbutton).performClick();
        idle();

        DialogFragment modes = null;
        // The payment modes are found as the last DialogFragment attached to the activity.
        for (Fragment shown : screen.get().getSupportFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment) modes = (DialogFragment) shown;
        }
        assertNotNull(modes);
        // The card button carries the same discounted amount as the plan dialog.
        assertEquals("Pay ₹180.00", ((TextView) modes.requireView().findViewById(R.id.cardPayment)).getText().toString());
        modes.requireView().findViewById(R.id.cardPayment).performClick();
        idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof SubscriptionPaymentFragment);
        screen.pause().stop().destroy();
    }
}
