/*
 * Lets the user pick an activity and then some of its contents, and launches
 * RandomQuestionActivity with the chosen ids. onStart asks the activity-scoped CurriculumViewModel
 * for the activity list. Tapping the activity field attaches an observer that shows a
 * single-choice dialog; picking an entry stores activityId and requests that activity's contents.
 * Tapping the content field attaches an observer that shows a multi-choice dialog, fills
 * selectedContents and mirrors it as chips. On submit, the selected names are mapped back to ids
 * through activityItems.
 */
package app.gartavio.questionbank.handlers

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.activity.model2.Activity2
import app.activity.model2.CurriculumViewModel
import app.base2.MvvmFragment
import app.account.ProfilePrefs
import app.util.hide
import app.util.inflate
import app.util.isEmpty
import app.util.isNetworkAvailable
import app.util.show
import app.util.showToast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.gartavio.questionbank.RandomQuestionActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.jetbrains.anko.startActivity

class QuestionBankFragment : MvvmFragment<CurriculumViewModel>() {
    /**
     * Holds content names, not ids. The contents dialog and ChipRemoveListener write it, and
     * submit reads it.
     */
    val selectedContents = ArrayList<String>()
    /**
     * The last non-empty contents list, used on submit to turn the selected names into ids.
     */
    var activityItems : List<Activity2.Content> = emptyList()
    var activityId = ""
    /**
     * Built with a leading comma for each id; substring(1) strips the first comma when launching.
     */
    var contentIds = ""

    override fun getLayout(): Int =
        R.layout.fragment_question
    override fun getMenu(): Int =
        0

    override fun showMessage(message: Int) {
        showToast(message)
    }

    override fun isProcessing(status: Boolean) {
        // requireView throws IllegalStateException if the fragment has no view at that moment.
        val contentProgressBar = this@QuestionBankFragment.requireView().findViewById<ProgressBar>(R.id.questionBankProgressBar)
        if (status) show(contentProgressBar)
        else hide(contentProgressBar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the host activity, so every fragment of that activity that asks for
        // CurriculumViewModel gets this same instance.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(CurriculumViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")
    }

    override fun onStart() {
        super.onStart()
        // The activity list is reloaded on every start while online. Offline, the spinner is
        // hidden and a toast is shown instead.
        if(activity?.isNetworkAvailable()!!) {
            mViewModel.loadActivities(ProfilePrefs.getStudentId(activity!!).toString())
        }
        else{
            isProcessing(false)
            showToast(R.string.err_no_internet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EditText>(R.id.txtActivity).setOnClickListener {
            // Removing the observer and observing again makes LiveData deliver its latest value,
            // so each tap reopens the dialog without stacking observers.
            mViewModel.activities.removeObserver(activitiesObserver)
            mViewModel.activities.observe(this,activitiesObserver)
        }

        view.findViewById<EditText>(R.id.txtContent).setOnClickListener {
            // Opening the content picker resets the selection; the dialog callback rebuilds it
            // together with the chips.
            selectedContents.clear()
            mViewModel.contents.removeObserver(contentsObserver)
            mViewModel.contents.observe(this,contentsObserver)
        }

        view.findViewById<FloatingActionButton>(R.id.fbToQuestionBank).setOnClickListener {
            contentIds = ""
            // Each selected name is matched against every content with that name. Example:
            // selected [A, B] with A→7 and B→9 gives ",7,9", which is passed on as "7,9".
            selectedContents.forEach { content ->
                Log.e("content", content)
                activityItems.forEach {
                    Log.e("item",it.name)
                    if (content == it.name) {
                        contentIds += "," + it.id
                    }
                }
            }

            // contentIds is rebuilt above on every submit, before validation runs.
            if (view.findViewById<EditText>(R.id.txtActivity).isEmpty(R.string.err_no_first_name)){
              showToast("Please select a title")
            }else if(selectedContents.size == 0){
                showToast("Please select content")
            }else{
                // Passes the activity id and the comma-separated content ids, then finishes the
                // host activity.
                activity?.startActivity<RandomQuestionActivity>("activityID" to activityId , "contentsID" to contentIds.substring(1))
                activity?.finish()
            }
        }

    }

    private val activitiesObserver = Observer<List<Activity2>> { activities ->
        if (activities.isNotEmpty()) {
            val activitiesMap = mutableListOf<String>()
            // Names containing "Coming soon", case-insensitively, are left out of the dialog.
            for (act in activities) {
                // "Coming soon" entries are dropped from the dialog, and the click handler indexes
                // the same filtered list.
                if(!act.name.contains("Coming soon", true)){
                    activitiesMap.add(act.name)
                }
            }
            MaterialDialog(requireContext()).show {
                title(R.string.activitylist)
                // The index points into the filtered list. Example: [X, Coming soon Y, Z] shows
                // [X, Z], and index 1 resolves to Z's id.
                listItems(items = activitiesMap, waitForPositiveButton = true) { _, index, _ ->
                    activityId = activities.filter { !it.name.contains("Coming soon", true) }[index].id
                    requireView().findViewById<EditText>(R.id.txtActivity).setText(activitiesMap[index])
                    // Requests the chosen activity's contents, which then reach the contents
                    // observer.
                    mViewModel.fetchActivityContent(activityId, ProfilePrefs.getStudentId(activity!!).toString())
                    mViewModel.setLoading(false)
                }
                positiveButton(R.string.choose)
            }
        }
    }

    private val contentsObserver = Observer<List<Activity2.Content>> {
        if (it.isNotEmpty()) {
            // A copy is kept, so submit maps names against the list that was shown.
            activityItems = ArrayList(it)
            // Keys and values are both the name, so duplicate names collapse to one dialog entry,
            // in order of first appearance.
            val itemsMap = it.associate {consistant->
                consistant.name to consistant.name
            }

            MaterialDialog(requireContext()).show {
                title(R.string.dialog_title_select_content)
                listItemsMultiChoice(
                    items = itemsMap.keys.toList(),
                    waitForPositiveButton = true
                ) { _, _, contentNames ->
                    selectedContents.clear()

                    val chipContainer = requireView().findViewById<ChipGroup>(R.id.contentContainer)
                    // All chips are cleared before rebuilding, so the chips always match
                    // selectedContents after a choice.
                    chipContainer.removeAllViews()

                    contentNames.forEach { itemName ->
                        val selectedName = itemsMap[itemName]
                        // Only add items to the selectedContents list if they are in the map
                        if (selectedName != null) {
                            // Each chosen name gets a chip whose close icon removes both the chip
                            // and that name.
                            selectedContents.add(selectedName)
                            // Inflate a chip view
                            val chip = this@QuestionBankFragment.inflate(R.layout.item_chip) as Chip?
                            chip?.text = selectedName

                            // Now add the chip to the chip group
                            chipContainer.addView(chip)

                            // Add close listener to chip
                            chip?.setOnCloseIconClickListener(ChipRemoveListener(this@QuestionBankFragment, chip, selectedName))
                        }
                    }
                }
                positiveButton(R.string.choose)
            }
        }

    }
}
