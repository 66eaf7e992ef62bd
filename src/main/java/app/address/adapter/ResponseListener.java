/*
 * Callback that passes an address detail, a message text and an integer position to the listener.
 */
package app.address.adapter;

import app.model.response.detail.AddressDetail;

public interface ResponseListener {

    void onResponse(AddressDetail address, String message, int position);
}
