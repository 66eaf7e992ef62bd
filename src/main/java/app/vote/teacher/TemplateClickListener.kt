package app.vote.teacher

import android.view.View
import app.gratitude.template.TemplateInfo

class TemplateClickListener(val listener: TemplateFragment.TemplateListener?,val template: TemplateInfo ): View.OnClickListener
{
    /**
     * Passes the clicked template to the listener.
     */
    override fun onClick(p0: View?) {
        // A null listener makes clicks do nothing instead of failing.
        listener?.onTemplateSelected(template)
    }
}
