/*
 * Lists a teacher's work experience entries, with a button relabelled "Add Experience" that opens
 * AddExperienceActivity with status "Add". onViewCreated reads the "layout" string and the
 * TeacherInfo "response" arguments. Unless layout is "1", it attaches an ExperienceAdapter filled
 * with the teacher's experiences. Each bound row shows the company, the description with the
 * location, and a date range, and opens the edit screen through ExperienceEditClickListener.
 */
package app.teacher.profile.forms

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.request.GlideApp
import app.response.TeacherInfo
import app.response.WorkExperience
import app.util.inflate
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile.AddExperienceActivity
import kotlinx.android.synthetic.main.common_listteacherprofile.*
import kotlinx.android.synthetic.main.item_teacherprofile.view.*
import org.jetbrains.anko.startActivity

class ExperienceListingFragment : BaseFragment2() {
    override fun getLayout() = R.layout.common_listteacherprofile
    override fun getMenu() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = arguments?.getString("layout")
        val response = arguments?.getParcelable<TeacherInfo>("response")
        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        val rScope = response
        val lScope = layout
        // The ll_addEducation id comes from the shared list layout, but here it starts the
        // experience form, passing the TeacherInfo under "Response" with the layout string.
        ll_addEducation.setOnClickListener {
            activity?.let {
                it.startActivity<AddExperienceActivity>(
                    Pair("Response", rScope),
                    Pair("layout", lScope),
                    Pair("status", "Add")
                )
            }

        }
        imv_add.setText("Add Experience")
        // The experience list is only filled when the layout is not "1"
        if (layout != "1"){
            // In this branch response and experiences must be non-null because of the !!
            // assertions. Calling clear before addAll replaces any earlier rows before
            // notifyDataSetChanged redraws them.
            commonHorizontalList.adapter = if (layout != null) ExperienceAdapter(response!!, currentLayout = layout) else null
            (commonHorizontalList.adapter as ExperienceAdapter).data.clear()
            (commonHorizontalList.adapter as ExperienceAdapter).data.addAll(response?.experiences!!)
            (commonHorizontalList.adapter as ExperienceAdapter).response = response
            (commonHorizontalList.adapter as ExperienceAdapter).currentLayout = layout!!
            (commonHorizontalList.adapter as ExperienceAdapter).notifyDataSetChanged()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The fragment fills data after construction; currentLayout is forwarded to each row's
     * ExperienceEditClickListener.
     */
    class ExperienceAdapter(var response: TeacherInfo, var currentLayout: String, val data: ArrayList<WorkExperience> = ArrayList()) : RecyclerView.Adapter<ExperienceAdapter.ExperienceViewHolder>() {

        class ExperienceViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExperienceViewHolder = ExperienceViewHolder(parent.inflate(R.layout.item_teacherprofile))

        override fun onBindViewHolder(holder: ExperienceViewHolder, position: Int) {
            val experience = data[position]
            val lScope = currentLayout
            holder.itemView.apply {
                tv_designation.setText(experience.company)
                // Description and location share one text view on two lines, so description "Maths
                // teacher" and location "Town" show as "Maths teacher" above "Town".
                tv_instituteName.setText("${experience.description}\n${experience.location}")
                tv_year.setText("${experience.startDate} - ${experience.endDate}")
                GlideApp.with(context).load(R.drawable.university).into(imv_institute)
                // Each bind creates a fresh listener tied to this row's experience, so a recycled
                // view opens the entry it currently shows.
                setOnClickListener(ExperienceEditClickListener(holder, experience, lScope))
            }
        }

        override fun getItemCount(): Int = data.size
    }
}
