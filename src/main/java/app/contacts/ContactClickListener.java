/*
 * Keeps one contact's selected flag and the adapter's selectedItems list in step with a tapped
 * checkbox at a fixed adapter position.
 */
package app.contacts;

import android.view.View;

public class ContactClickListener implements View.OnClickListener{
    public final ContactAdapter adapter;
    public final ContactAdapter.ContactViewHolder holder;
    public final int position;

    public ContactClickListener(ContactAdapter adapter, ContactAdapter.ContactViewHolder holder, int position){

        this.adapter = adapter;
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View v) {

        // A CheckBox toggles itself before its click listener runs, so isChecked already reports
        // the new state.
        if(holder.checkBox.isChecked()){
            adapter.items.get(position).selected = true;
            adapter.selectedItems.add(adapter.items.get(position));
        } else {
            adapter.selectedItems.remove(adapter.items.get(position));
            adapter.items.get(position).selected = false;
        }
    }
}
