/*
 * Shows a teacher's education entries in a vertical list, with a button that opens
 * AddEducationActivity to add one. onViewCreated reads the "layout" string and the TeacherInfo
 * "response" from the fragment arguments. It then builds an EducationAdapter and copies the
 * teacher's educations into the adapter's own list. Each bound row shows the degree, school and
 * date range, and passes its click to EducationItemClickListener along with the same layout
 * string.
 */
package app.teacher.profile.forms

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.request.GlideApp
import app.response.EducationDetails
import app.response.TeacherInfo
import app.util.inflate
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.profile.ui.teacherprofile.AddEducationActivity
import kotlinx.android.synthetic.main.common_listteacherprofile.*
import kotlinx.android.synthetic.main.item_teacherprofile.view.*
import org.jetbrains.anko.startActivity

class EducationListingFragment : BaseFragment2() {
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
        // The add button passes the received TeacherInfo under the capitalised key "Response",
        // unlike the argument key, together with the layout string and status "Add".
        ll_addEducation.setOnClickListener {
            activity?.let {
                it.startActivity<AddEducationActivity>(
                    Pair("Response", rScope),
                    Pair("layout", lScope),
                    Pair("status", "Add")
                )
            }
        }
        // Both arguments must be present and educations must be non-null, because the adapter is
        // built with response!! and the list is copied with educations!!. Calling clear before
        // addAll replaces the rows instead of appending to them before the redraw.
        commonHorizontalList.adapter = if (layout != null) EducationAdapter(response!!, currentLayout = layout) else null
        (commonHorizontalList.adapter as EducationAdapter).data.clear()
        (commonHorizontalList.adapter as EducationAdapter).data.addAll(response?.educations!!)
        (commonHorizontalList.adapter as EducationAdapter).notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rows come only from data, which the fragment fills after construction; currentLayout is
     * forwarded to each row's click listener.
     */
    class EducationAdapter(var response: TeacherInfo, var currentLayout: String, val data: ArrayList<EducationDetails> = ArrayList()) : RecyclerView.Adapter<EducationAdapter.EducationViewHolder>() {

        class EducationViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EducationViewHolder = EducationViewHolder(parent.inflate(R.layout.item_teacherprofile))

        override fun onBindViewHolder(holder: EducationViewHolder, position: Int) {
            val education = data[position]
            val lScope = currentLayout
            holder.itemView.apply {
                tv_designation.setText(education.degree)
                tv_instituteName.setText(education.school)
                // The dates are joined with a spaced dash, so startDate 2010 and endDate 2014 show
                // as "2010 - 2014".
                tv_year.setText("${education.startDate} - ${education.endDate}")
                GlideApp.with(context).load(R.drawable.university).into(imv_institute)
                setOnClickListener(EducationItemClickListener(holder, education, lScope))
            }
        }

        override fun getItemCount(): Int = data.size
    }
}
