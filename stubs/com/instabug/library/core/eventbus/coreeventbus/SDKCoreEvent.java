// Stand-in for the Instabug SDK (com.instabug.*): an event of the SDK's core (a type and a value).
package com.instabug.library.core.eventbus.coreeventbus;

public class SDKCoreEvent {
    public final String type;
    public final String value;

    public SDKCoreEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
