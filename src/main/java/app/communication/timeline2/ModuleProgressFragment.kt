/*
 * Draws one progress row per activity into a LinearLayout from the moduleLevels LiveData.
 * onActivityCreated subscribes progressObserver after the view exists. Each Success clears the
 * container, inflates a row per ActivityProgress and fills its name, percentage text and
 * StepProgressView. An injected ColorPalette colors each row's bar.
 */
package app.communication.timeline2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.assistant.data.Activity2.ActivityProgress
import app.assistant.data.Level
import app.communication.data.NewCommunicationViewModel
import app.result.Result
import app.ui.ColorPalette as ColorGenerator
import app.util.inflate
import com.brasaren.communicationlib.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import params.com.stepprogressview.StepProgressView

class ModuleProgressFragment : Fragment() {
    companion object

    /**
     * Koin's viewModel() scopes this instance to the fragment itself, not the activity-scoped one
     * that sharedViewModel() returns.
     */
    private val commViewModel: NewCommunicationViewModel by viewModel()
    private val colorGenerator: ColorGenerator by inject()

    val progressObserver = object : Observer<Result<Triple<List<Level>, List<ActivityProgress>, List<Level.Progress>>>> {
        override fun onChanged(t: Result<Triple<List<Level>, List<ActivityProgress>, List<Level.Progress>>>?) {
            if (t is Result.Success) {
                // One row is inflated per ActivityProgress, using only the second element of the
                // Triple, and appended; earlier rows are removed first, so each Success shows one
                // full set.
                requireView().findViewById<LinearLayout>(R.id.contentProgressContainer)
                    .removeAllViews()
                // A Success with null data throws here.
                for (it in t.data!!.second) {
                    //define the parent of the new view
                    val contentContainer =
                        requireView().findViewById<LinearLayout>(R.id.contentProgressContainer)

                    //load the new view(inflate child with parent)
                    val child =
                        contentContainer.inflate(R.layout.item_module_activity_progress)

                    // desc must be non-null; toUpperCase() uses the default locale.
                    child.findViewById<TextView>(R.id.activityName).text = it.desc!!.toUpperCase()

                    // The same percentage drives the text and the bar; for example, 40 shows "40%"
                    // and sets the bar to 40.
                    child.findViewById<TextView>(R.id.activityProgress).text =
                        "${it.percentage}%"

                    child.findViewById<StepProgressView>(R.id.activityProgressBar)
                        .setCurrentProgress(it.percentage)

                    //change default progress color of StepProgress view
                    child.findViewById<StepProgressView>(R.id.activityProgressBar).setProgressColor(
                        colorGenerator.nextColor()
                    )

                    //add the child to parent container
                    requireView().findViewById<LinearLayout>(R.id.contentProgressContainer)
                        .addView(child)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_module_progress, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to viewLifecycleOwner, so updates arrive only while the view exists, and
        // requireView() inside the observer then has a view.
        commViewModel.moduleLevels.observe(viewLifecycleOwner, progressObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
