/*
 * Shows a dashboard of three activity cards for contents, mock tests and assessments, colouring
 * each from the default palette and filling in its text according to the stored user role.
 * Students see the contents and assessments cards with descriptive text and bold totals, and every
 * other role sees the same two cards retitled Create and Remarks. The mock-test card is hidden for
 * all roles. The host context must implement OnDashboardItemSelectedListener, which receives card
 * taps while the fragment is attached.
 */
package app.assignment.detail

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import app.account.ProfilePrefs
import app.auth.Institute
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.widget.ActivityCardView
import app.ui.ColorPalette
import app.util.hide

class LibraryDashboardFragment : BaseFragment2() {
    private var listener: OnDashboardItemSelectedListener? = null

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.fragment_mylibrary_dashboard

    /**
     * Attach fails with a RuntimeException when the host does not implement the listener, rather
     * than leaving card taps unhandled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDashboardItemSelectedListener) {
            listener = context
        } else throw RuntimeException("$context must implement StudentLibraryDashboardFragment.OnDashboardItemSelectedListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference lets the detached host be collected.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        setTitle("myLibrary")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each card takes the result of its own nextColor() call in this order: contents, mock
        // tests, assessments.
        with(ColorPalette.DEFAULT) {
            requireView().findViewById<ActivityCardView>(R.id.cardMyContents).setActivityColor(nextColor())
            requireView().findViewById<ActivityCardView>(R.id.cardmyMockTests).setActivityColor(nextColor())
            requireView().findViewById<ActivityCardView>(R.id.cardMyAssessments).setActivityColor(nextColor())
        }
        // context!! throws if the fragment is not attached; during onViewCreated it is attached,
        // so the role lookup gets a context.
        val context = this.context!!
        // Only the student role id takes this branch; every other stored role, including an
        // unrecognised one, takes the Create/Remarks branch.
        if (ProfilePrefs.getUserRole(context) == Institute.Role.STUDENT.id) {
            // The card is hidden here, yet its description and footer are still filled in further
            // down.
            requireView().findViewById<ActivityCardView>(R.id.cardmyMockTests).hide()
            requireView().findViewById<ActivityCardView>(R.id.cardMyContents).apply {
                setDescription(SpannedString(SpannableStringBuilder().append("List of all the content assigned to you.")))
                setFooter(SpannedString(SpannableStringBuilder().apply {
                    val myBold = StyleSpan(Typeface.BOLD)
                    // start is read before the append; on this fresh builder it is 0, so the bold
                    // span covers the whole footer, for example 0 to 18 for "Total contents: 97".
                    var start = length
                    append("Total contents: 97")
                    // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start extends the bold
                    // but text after the end stays plain; wrapping the result in SpannedString
                    // makes it immutable.
                    setSpan(myBold, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
            }
            requireView().findViewById<ActivityCardView>(R.id.cardmyMockTests).apply {
                setDescription(SpannedString(SpannableStringBuilder().append("Choose and solve mock question sets which are assigned to you.")))
                setFooter(SpannedString(SpannableStringBuilder().apply {
                    val myBold = StyleSpan(Typeface.BOLD)
                    var start = length
                    append("Total MockTests: 70")
                    setSpan(myBold, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
            }            
            requireView().findViewById<ActivityCardView>(R.id.cardMyAssessments).apply {
                setDescription(SpannedString(SpannableStringBuilder().append("Check your assessment remark or solve random sets.")))
                setFooter(SpannedString(SpannableStringBuilder().apply {
                    val myBold = StyleSpan(Typeface.BOLD)
                    var start = length
                    append("Total assessments: 1045")
                    setSpan(myBold, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
            }
        } else {
            // For non-students the contents card is retitled Create, with the same fixed total as
            // the student branch.
            requireView().findViewById<ActivityCardView>(R.id.cardMyContents).apply {
                setHeader("Create")
                setDescription(SpannedString(SpannableStringBuilder().append("Create new content or assign existing to your students.")))
                setFooter(SpannedString(SpannableStringBuilder().apply {
                    val myBold = StyleSpan(Typeface.BOLD)
                    var start = length
                    append("Total contents: 97")
                    setSpan(myBold, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
            }
            // The mock-test card is hidden for every role, so its click listener below sits on a
            // view that is not shown.
            requireView().findViewById<ActivityCardView>(R.id.cardmyMockTests).hide()

            requireView().findViewById<ActivityCardView>(R.id.cardMyAssessments).apply {
                setHeader("Remarks")
                setDescription(SpannedString(SpannableStringBuilder().append("Assess or create new set of assessments.")))
                setFooter(SpannedString(SpannableStringBuilder().apply {
                    val myBold = StyleSpan(Typeface.BOLD)
                    var start = length
                    append("Total assessments: 1045")
                    setSpan(myBold, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
            }
        }
        // Listeners read the field at tap time, so a tap after onDetach finds it null and does
        // nothing.
        requireView().findViewById<ActivityCardView>(R.id.cardMyAssessments).setOnClickListener {
            listener?.onAssessmentsClicked()
        }
        requireView().findViewById<ActivityCardView>(R.id.cardMyContents).setOnClickListener {
            listener?.onContentsClicked()
        }
        requireView().findViewById<ActivityCardView>(R.id.cardmyMockTests).setOnClickListener {
            listener?.onMockTestsClicked()
        }
    }

    /**
     * Each method matches one card and is called only when that card is tapped while a listener is
     * set.
     */
    interface OnDashboardItemSelectedListener {
        fun onContentsClicked()
        fun onMockTestsClicked()
        fun onAssessmentsClicked()
    }
}
