/*
 * Shows ContactItem rows in a RecyclerView, each with a name, an optional number and a selection
 * checkbox. Every bind attaches a fresh ContactClickListener, which writes the checkbox state back
 * into the item's selected flag and into selectedItems. The bound checkbox is then set from that
 * flag, so recycled rows show the state of the item they now display.
 */
package app.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.vpsjangipur.R;

import java.util.ArrayList;

import app.contacts.model.ContactItem;

public class ContactAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ContactItem> items;
    /**
     * Holds the contacts the user has ticked, in the order they were ticked. ContactClickListener
     * keeps this list in step with each item's selected flag.
     */
    public ArrayList<ContactItem> selectedItems = new ArrayList<>();
    public View rootView;

    public ContactAdapter(Context context, ArrayList<ContactItem> items) {
        this.context = context;
        this.items = items;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, numberText;
        public CheckBox checkBox;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.chkboxSelectContacts);
            nameText = itemView.findViewById(R.id.txtContactName);
            numberText = itemView.findViewById(R.id.txtContactNumber);
            ImageView imageView = itemView.findViewById(R.id.imgContactImage);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder)holder;

        // A contact with an empty number hides the number view. The VISIBLE branch is needed
        // because a recycled holder may still be GONE from an earlier row.
        if (items.get(position).number.isEmpty()) {
            viewHolder.numberText.setVisibility(View.GONE);
        } else {
            viewHolder.numberText.setVisibility(View.VISIBLE);
            viewHolder.numberText.setText(items.get(position).number);
        }

        viewHolder.nameText.setText(items.get(position).name);
        // The listener captures this position, so it is replaced on every bind to match the row
        // the holder now shows.
        viewHolder.checkBox.setOnClickListener(new ContactClickListener(this, viewHolder, position));
        viewHolder.checkBox.setChecked(items.get(position).selected);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.single_contact_view_for_all, parent, false);
        ContactViewHolder contactViewHolder = new ContactViewHolder(rootView);
        return contactViewHolder;
    }
}
