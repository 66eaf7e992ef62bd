/*
 * Writes the stored text into the owner's txtInput field. The UploadFragment argument is not read,
 * and requireView throws if the owner has no view.
 */
package app.contest.ui

import android.widget.EditText
import com.brasaren.vpsjangipur.R
import kotlin.jvm.functions.Function1

internal class InputTextSetter(private val owner: InputFragment, private val text: String
) : Function1<UploadFragment, Unit> {

    override fun invoke(fragment: UploadFragment) {
        owner.requireView().findViewById<EditText>(R.id.txtInput).setText(text)
    }
}
