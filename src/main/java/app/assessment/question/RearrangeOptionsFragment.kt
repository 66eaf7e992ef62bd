package app.assessment.question

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.assessment3.Assessment
import app.base2.BaseFragment2
import app.request.ItemMoveCallback
import app.util.inflate
import com.brasaren.vpsjangipur.R
import java.util.Collections
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

@Suppress("DEPRECATION")
class RearrangeOptionsFragment : BaseFragment2() {
	override fun getMenu(): Int = 0

	override fun getLayout(): Int =
		R.layout.fragment_rt

	/**
	 * The adapter swaps entries in this same list, so its order follows the learner's drags.
	 */
	lateinit var options: List<Assessment.Question.Option>

	override fun onViewCreated(view: View, bundle: Bundle?) {
		super.onViewCreated(view, bundle)

		// Missing arguments throw "Invalid question set"; a missing options list fails at the !!.
		arguments?.also { args ->

			options = args.getParcelableArrayList<Assessment.Question.Option>("bundle_key_question_options")!!
		} ?: throw RuntimeException("Invalid question set")

		// Item changes never resize the list itself, so it can skip relayout.
		requireView().findViewById<RecyclerView>(R.id.optionSetList).setHasFixedSize(true)

		val itemDecor = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
		val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!
		itemDecor.setDrawable(dividerDrawable)
		requireView().findViewById<RecyclerView>(R.id.optionSetList).addItemDecoration(itemDecor)

		val adapter = OptionAdapter(options, requireContext())
		val callback = ItemMoveCallback(adapter)
		val touchHelper = ItemTouchHelper(callback)
		touchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.optionSetList))
		requireView().findViewById<RecyclerView>(R.id.optionSetList).adapter = adapter
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	class OptionAdapter(private val options: List<Assessment.Question.Option>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchListener {
		/**
		 * Moves the option at [fromPosition] to [toPosition] by swapping it with each neighbour on
		 * the way, then notifies the adapter of the move.
		 *
		 * @param fromPosition The start position of the moved item.
		 * @param toPosition The new position of the moved item.
		 */
		override fun onItemMoved(fromPosition: Int, toPosition: Int) {

			// Swapping with each neighbour keeps the others in order. For 0 to 2 on [A,B,C]:
			// [B,A,C], then [B,C,A]. For 2 to 0: [A,C,B], then [C,A,B]. Equal positions swap
			// nothing.
			if (fromPosition < toPosition) {
				for (i in fromPosition until toPosition) {
					Collections.swap(options, i, i + 1)
				}
			} else {
				for (i in fromPosition downTo toPosition + 1) {
					Collections.swap(options, i, i - 1)
				}
			}
			// Runs after the swaps so the data already matches the animated move.
			notifyItemMoved(fromPosition, toPosition)
		}

		/**
		 * Called when the dragged item has been dropped; shrinks its text back.
		 *
		 * @param viewHolder The ViewHolder that has been cleared.
		 */
		@SuppressLint("ObjectAnimatorBinding")
		override fun onItemCleared(viewHolder: RecyclerView.ViewHolder) {
			viewHolder.itemView.also { itemView ->
				if (itemView is TextView) {
					// Shrinks from the 30 used in onItemSelected; the two pairs must stay
					// mirrored.
					ObjectAnimator.ofFloat(itemView, "textSize", 30f, 16f).start()
				}
			}
		}

		override fun getItemCount(): Int = options.size

		override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
			with(viewHolder as OptionViewHolder) {
				// Runs on every bind. The singleUse id keeps the hint to one showing, and the
				// context must be an Activity or the cast throws.
				options[position].also { option ->
					itemView.findViewById<TextView>(R.id.mtfOption).text = option.option
					(context as Activity).also { activity ->
						// one-time hint pointing at the drag handle
						MaterialShowcaseView.Builder(activity)
								.setTarget(itemView.findViewById<ImageView>(R.id.iconDrag))
								.setDismissText("GOT IT")
								.setContentText("This icon is meant to be held and dragged for correct rearrangement of sentences.")
								.setDelay(1000)
								.singleUse("100")
								.show()
					}
				}
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			return OptionViewHolder(parent.inflate(R.layout.item_mtf_option))
		}

		/**
		 * Called when an item has been selected for dragging; enlarges its text.
		 *
		 * @param viewHolder The ViewHolder that has been selected.
		 */
		@SuppressLint("ObjectAnimatorBinding")
		override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
			viewHolder.itemView.also { itemView ->
				if (itemView is TextView) {
					// Animates only when the row view itself is a TextView; other row views keep
					// their size.
					ObjectAnimator.ofFloat(itemView, "textSize", 16f, 30f).start()
				}
			}
		}

		class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view)
	}
}
