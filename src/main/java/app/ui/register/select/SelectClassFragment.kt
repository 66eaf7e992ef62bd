/*
 * Shows the board named by the "bundle_key_board" argument, lists that board's classes from
 * BoardData.getClasses, and collects a school name. Tapping a class stores it in selectedClass and
 * moves the adapter's single highlighted position, which rebinds the old row and the new row. The
 * complete button checks the school field first, then that a class is chosen, and only then calls
 * the host's ClassCallbacks.onClassSelected with the board, the school name and the class.
 * onCreate sets ChangeBounds shared-element transitions and Fade enter and exit transitions;
 * onViewCreated gives the board label and icon their transition names.
 */
package app.ui.register.select

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import app.base2.BaseFragment2
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.material.textfield.TextInputEditText

class SelectClassFragment : BaseFragment2() {
    private var selectedClass: String? = null

    private var callbacks: ClassCallbacks? = null
    private lateinit var board: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ClassCallbacks) {
            this.callbacks = context
            return
        }
        // Attaching fails when the host does not implement ClassCallbacks.
        throw RuntimeException("$context must implement ClassCallbacks")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ChangeBounds animates the shared elements named in onViewCreated on entry and return,
        // while the other views fade.
        setSharedElementEnterTransition(ChangeBounds())
        setSharedElementReturnTransition(ChangeBounds())
        setEnterTransition(Fade())
        setExitTransition(Fade())
    }

    override fun onDetach() {
        super.onDetach()
        this.callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Below API 23, the school field's start icon is set in code as a drawable tinted with
        // colorAccent; with a null context the icon is null and the field has none.
        if (Build.VERSION.SDK_INT < 23) {
            val txtSchoolName = requireView().findViewById<View>(R.id.txtSchoolName) as TextInputEditText
            val icon = context?.let { ViewUtils2.getTintedDrawable(it, com.brasaren.myelsalib.R.color.colorAccent, R.drawable.ic_school_white_24dp) }
            txtSchoolName.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }
        // Uses the same transition name as each board row label in SelectBoardFragment, so this
        // label can be matched to the tapped row.
        ViewCompat.setTransitionName(
                requireView().findViewById<View>(R.id.lblSelectedBoardName) as TextView,
                ViewUtils2.getString(this, R.string.transition_board_title))
        ViewCompat.setTransitionName(
                requireView().findViewById<View>(R.id.imgBoardIcon) as ImageView,
                ViewUtils2.getString(this, R.string.transition_board_img))
        requireView().findViewById<View>(R.id.imgBackFromSelectClass)
                .setOnClickListener {
                   onBackPressed()
                }

        val classes: MutableList<String> = ArrayList<String>()
        // A missing arguments bundle throws here, and the !! below throws when the bundle has no
        // "bundle_key_board" string.
        val args = arguments ?: throw RuntimeException("Board not provided")
        val boardName: String = args.getString("bundle_key_board")!!
        board = boardName
        // classes is a new list filled with this board's classes, and the adapter is given that
        // list.
        classes.addAll(BoardData.getClasses(board))
        run {
            val lblSelectedBoardName = requireView().findViewById<View>(R.id.lblSelectedBoardName) as TextView
            lblSelectedBoardName.text = board
        }


        val classList = requireView().findViewById<View>(R.id.classList) as RecyclerView
        classList.setHasFixedSize(true)
        // Each click stores the class name before it updates the highlight, so the complete button
        // reads the latest choice.
        classList.adapter = ClassAdapter(classes, { className: String, position: Int ->
            this.selectedClass = className
            val classAdapter =
                    (requireView().findViewById<View>(R.id.classList) as RecyclerView).adapter as ClassAdapter
            // Single selection with -1 meaning none: the old row is rebound as plain text, then
            // the new row is rebound highlighted. For example, picking row 3 after row 1 notifies
            // 1 and then 3; tapping row 3 again notifies 3 twice and it stays selected.
            val previousPosition = classAdapter.selectedPosition
            if (previousPosition != -1) {
                classAdapter.notifyItemChanged(previousPosition)
            }
            classAdapter.selectedPosition = position
            classAdapter.notifyItemChanged(position)
        })

        requireView().findViewById<View>(R.id.imgBtnCompleteSetup).setOnClickListener({ _: View? ->
            val schoolNameField = requireView().findViewById<View>(R.id.txtSchoolName) as TextInputEditText
            val selectedClass: String? = this.selectedClass
            // When validateNotEmpty returns true, the school field takes focus and nothing is
            // submitted.
            if (ViewUtils2.validateNotEmpty(schoolNameField, R.string.err_no_school_name)) {
                requireView().findViewById<View>(R.id.txtSchoolName).requestFocus()
            } else if (selectedClass.isNullOrEmpty()) {
                ViewUtils2.showError(requireView().findViewById<View>(R.id.txtSchoolName) as TextInputEditText, R.string.dialog_title_select_class)
            } else {
                // Reached only with a school name and a class; if callbacks was cleared on detach,
                // the tap does nothing.
                this.callbacks?.onClassSelected(board, ViewUtils2.getText(schoolNameField), selectedClass)
            }
        })
    }

    override fun getLayout(): Int = R.layout.fragment_select_class

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

     class ClassAdapter(private val classes: List<String>, private val itemClick: (String, Int) -> Unit) :
            RecyclerView.Adapter<ClassAdapter.ClassViewHolder>() {
        /**
         * -1 means no highlighted row; the fragment's click lambda updates it and calls
         * notifyItemChanged on the affected rows.
         */
        var selectedPosition: Int = -1

        override fun getItemCount(): Int {
            return classes.size
        }

        override fun onBindViewHolder(holder: ClassViewHolder, position: Int) {
            val className = classes[position]
            val textView = holder.itemView as TextView
            // Text is rebuilt on every bind, so a recycled holder that was highlighted goes back
            // to plain text through the else branch.
            if (this.selectedPosition == holder.adapterPosition) {
                // Selected class: accent colour, 1.2x size and bold
                val span = SpannableStringBuilder()
                val accentColor: Int = ViewUtils2.getColor(ViewUtils2.getContext(holder.itemView), com.brasaren.myelsalib.R.color.colorAccent)
                val colorSpan = ForegroundColorSpan(accentColor)
                // The builder is empty, so all three starts are 0 and each span covers the whole
                // class name.
                val colorStart = span.length
                val scaleStart = span.length
                val boldStart = span.length
                span.append(className)
                span.setSpan(StyleSpan(Typeface.BOLD), boldStart, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.setSpan(RelativeSizeSpan(1.2f), scaleStart, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                span.setSpan(colorSpan, colorStart, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ViewUtils2.setText(textView, SpannedString(span))
            } else {
                textView.text = className
            }
            // The listener reads adapterPosition when clicked, so the position it reports follows
            // any row moves after binding.
            holder.itemView.setOnClickListener(ClassClickListener(holder, className))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassViewHolder {
            return ClassViewHolder(ViewUtils2.inflate(parent, R.layout.item_class), itemClick)
        }

        /**
         * An inner class, so each holder keeps a reference to its adapter; itemClick is the
         * fragment's lambda, passed through the adapter.
         */
        inner class ClassViewHolder(v: View, val itemClick: (String, Int) -> Unit) : RecyclerView.ViewHolder(v)
    }

   /**
    * Implemented by the host context; receives the board, the text of the school-name field and
    * the chosen class.
    */
   interface ClassCallbacks {
        fun onClassSelected(board: String, schoolName: String, selectedClass: String)
    }

}
