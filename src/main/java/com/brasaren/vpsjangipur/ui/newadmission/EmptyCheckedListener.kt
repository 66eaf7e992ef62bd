/*
 * Radio selection listener that ignores every change, leaving all state untouched.
 */
package com.brasaren.vpsjangipur.ui.newadmission

import android.widget.RadioGroup

object EmptyCheckedListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
    }

}
