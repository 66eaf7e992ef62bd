/*
 * Event-bus consumer that re-syncs the controller's features when an SDK core event has type
 * features (any case) and the exact value fetched. All other events are ignored.
 */
package app.lifecycle;

import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent;

public class FeaturesFetchedConsumer implements io.reactivex.functions.Consumer {

    public final SessionController controller;

    public FeaturesFetchedConsumer(SessionController controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) throws Exception {
        SDKCoreEvent event = (SDKCoreEvent) value;
        if (event.getType().equalsIgnoreCase("features") && event.getValue().equals("fetched")) {
            this.controller.syncFeatures();
        }
    }
}
