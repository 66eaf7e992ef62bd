/*
 * Filters the fragment's student contacts as the user types and puts the matches into the
 * fragment's adapter; only afterTextChanged does any work.
 */
package app.institute

import android.text.Editable
import android.text.TextWatcher
import app.contacts.ContactAdapter
import app.contacts.model.ContactItem
import java.util.ArrayList

class SearchWatcher(val fragment: ScheduleMeetingFragment) : TextWatcher {
    // Shows only the contacts whose name or number contains the typed text
    override fun afterTextChanged(editable: Editable) {
        val text = editable.toString()
        val filteredList = ArrayList<ContactItem>()
        for (item in fragment.studentItems!!) {
            // Matching is a case-insensitive substring test on name or number, so typing "98"
            // keeps every contact whose number contains 98, and empty text keeps all items.
            if (item.name.toLowerCase().contains(text.toLowerCase()) || item.number.toLowerCase()
                    .contains(text.toLowerCase())
            ) {
                filteredList.add(item)
            }
        }
        val studentAdapter: ContactAdapter = fragment.studentAdapter!!
        // The adapter gets a new list on each change while studentItems stays whole, so deleting
        // text widens the results again.
        studentAdapter.items = filteredList
        studentAdapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) = Unit
}
