package app.gartavio.questionbank.handlers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.util.ViewUtils2
import app.util.setDrawable
import app.util.setSpannedText
import app.gartavio.core.view.utils.showDialogFragment
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_assessment_guide.*

class AssessmentGuideDialog : DialogFragment() {

    // Argument key is scoped with the package prefix so it cannot clash with other extras in the
    // same bundle.
    companion object {
        private const val EXTRA_ASSESSMENT_TYPE = "com.brasaren.vpsjangipur:EXTRA_ASSESSMENT_TYPE"

        /**
         * The type string passed here drives every text block below; a value not matched by any
         * branch is shown verbatim instead of a friendly label.
         */
        fun showGuide(assessmentType: String, activity: FragmentActivity) {
            AssessmentGuideDialog().apply {
                // Passed through arguments rather than a constructor so the value survives the
                // fragment being recreated by the framework.
                arguments = bundleOf(
                        EXTRA_ASSESSMENT_TYPE to assessmentType
                )
            }.also {
                it.showDialogFragment(activity)
            }
        }
    }

    interface GuideCallback

    // Precondition: the host activity must implement GuideCallback, otherwise attaching throws and
    // the dialog never shows.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = if (context is GuideCallback) {
            context
        } else {
            throw RuntimeException("$context must implement RandomGuideCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the no-title fullscreen theme to
        // take effect.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_FullscreenDialog)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_assessment_guide,
                container,
                false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    // All labels are filled here rather than in onCreateView because the synthetic view references
    // are only valid once the view exists.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // showGuide always sets this argument, so the non-null assertion only fails if the
            // dialog is created some other way without it.
            val assessmentType = getString(EXTRA_ASSESSMENT_TYPE)!!

            assessmentTypeHeader.apply {
                // Initial letters are enlarged, the variant tag in brackets is shrunk
                text = buildSpannedString {
                    // Each branch enlarges the initial letters by 1.5x and shrinks the bracketed
                    // variant tag to 0.5x; for example "TF_SN" renders as large T, "rue", "or",
                    // large F, "alse", then a small "[Seen]".
                    when(assessmentType) {
                        "MCQ_SN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("M") }
                            append("ultiple\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("C") }
                            append("hoice\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("Q") }
                            append("uestion\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Seen]") }
                        }
                        "MCQ_UN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("M") }
                            append("ultiple\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("C") }
                            append("hoice\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("Q") }
                            append("uestion\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Unseen]") }
                        }
                        "MTF_SN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("M") }
                            append("atch\n")
                            append("the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ollowing\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Seen]") }
                        }
                        "MTF_UN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("M") }
                            append("atch\n")
                            append("the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ollowing\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Unseen]") }
                        }
                        "GR_VOC_NO_OPTION" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("G") }
                            append("rammar\n")
                            append("&\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("V") }
                            append("ocabulary\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[No option]") }
                        }
                        "Short Question" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("S") }
                            append("hort\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("Q") }
                            // No trailing newline here because no variant tag follows; the same
                            // holds for the other untagged branches.
                            append("uestion")
                        }
                        "ShortQuestion_SN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("S") }
                            append("hort\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("Q") }
                            append("uestion\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Seen]") }
                        }
                        "ShortQuestion_UN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("S") }
                            append("hort\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("Q") }
                            append("uestion\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Unseen]") }
                        }
                        "TF" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("T") }
                            append("rue\n")
                            append("or\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("alse")
                        }
                        "FTB" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ill\n")
                            append("in the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("B") }
                            append("lank")
                        }
                        "MCQ" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("M") }
                            append("ultiple\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("C") }
                            append("hoice\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("Q") }
                            append("uestion")
                        }
                        "MTF" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("M") }
                            append("atch\n")
                            append("the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ollowing")
                        }
                        "TF_SN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("T") }
                            append("rue\n")
                            append("or\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("alse\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Seen]") }
                        }
                        "TF_UN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("T") }
                            append("rue\n")
                            append("or\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("alse\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Unseen]") }
                        }
                        "LIST_GR_VOC" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("G") }
                            append("rammar\n")
                            append("&\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("V") }
                            append("ocabulary\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[List]") }
                        }
                        "FTB_GR_VOC" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ill\n")
                            append("in the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("B") }
                            append("lank\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Grammar & Vocabulary]") }
                        }
                        "ShortQuestion_WRITING" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("S") }
                            append("hort\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("Q") }
                            append("uestion\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Writing]") }
                        }
                        "Complete_The_Following_SN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("C") }
                            append("omplete\n")
                            append("the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ollowing\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Seen]") }
                        }
                        "FTB_SN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ill\n")
                            append("in the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("B") }
                            append("lank\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Seen]") }
                        }
                        "FTB_UN" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ill\n")
                            append("in the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("B") }
                            append("lank\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[Unseen]") }
                        }
                        "FTB_GR_VOC_WITH_OPTION" -> {
                            inSpans(RelativeSizeSpan(1.5f)) { append("F") }
                            append("ill\n")
                            append("in the\n")
                            inSpans(RelativeSizeSpan(1.5f)) { append("B") }
                            append("lank\n")
                            inSpans(RelativeSizeSpan(0.5f)) { append("[with options]") }
                        }
                        else -> append(assessmentType)
                    }
                }
            }

            assessmentTypeGuide.apply {
                // Types sharing a format share one sentence; any type not listed, such as
                // "LIST_GR_VOC", shows its raw type string as the guide text.
                text = when(assessmentType) {
                    "MCQ_SN",
                    "MCQ_UN",
                    "MCQ" -> {
                        "Choose the correct answer out of four options."
                    }

                    "MTF_SN",
                    "MTF_UN",
                    "MTF" -> {
                        "Match the correct option with each of the question on right side."
                    }

                    "Short Question",
                    "ShortQuestion_SN",
                    "ShortQuestion_UN" -> {
                        "Try to build the answer for each question."
                    }

                    "TF",
                    "TF_SN",
                    "TF_UN" -> {
                        "Choose true or false in response to a question."
                    }

                    "FTB",
                    "FTB_GR_VOC",
                    "FTB_SN",
                    "FTB_UN" -> {
                        "Type appropriate answer in each answer box."
                    }

                    else -> assessmentType
                }
            }

            assessmentTypeCaution.apply {
                // The caution is built as spanned text so one branch can carry colour and bold
                // styling; the plain branches are wrapped the same way to keep a single return
                // type.
                setSpannedText(when(assessmentType) {
                    "MCQ_SN",
                    "MCQ_UN",
                    "TF",
                    "MCQ",
                    "TF_SN",
                    "TF_UN" -> {
                        buildSpannedString { append("Review the selected answer before submitting.") }
                    }
                    "MTF_SN",
                    "MTF_UN",
                    "MTF",
                    "LIST_GR_VOC" -> {
                        buildSpannedString {
                            append("Tap and hold the option on left to drag them and match with correct questions on the right.")
                        }
                    }
                    "Short Question",
                    "ShortQuestion_SN",
                    "ShortQuestion_UN",
                    "ShortQuestion_WRITING",
                    "Complete_The_Following_SN" -> {
                        buildSpannedString {
                            append("You can tap on")
                            // The colour and bold spans are nested so both apply to the same
                            // range, and the spaces inside " view " keep it apart from the
                            // surrounding words.
                            inSpans(ForegroundColorSpan(ViewUtils2.getColor(this@AssessmentGuideDialog, com.brasaren.myelsalib.R.color.colorAccent))) {
                                inSpans(StyleSpan(Typeface.BOLD)) { append(" view ") }
                            }
                            append("to check the answer anytime.")
                        }
                    }

                    "FTB",
                    "FTB_GR_VOC",
                    "FTB_SN",
                    "FTB_UN" -> {
                        buildSpannedString { append("Spelling counts, so check your answers before submitting.") }
                    }
                    "FTB_GR_VOC_WITH_OPTION" -> {
                        buildSpannedString { append("Tap on the blank space to see options.") }
                    }
                    else -> buildSpannedString { append(assessmentType) }
                })
            }

            assessmentTypeAward.apply {
                // Only the short-answer and complete-the-following types are unscored; every other
                // type, including unknown ones, shows the +1 marking rule.
                this.text = when (assessmentType) {
                    "Short Question",
                    "ShortQuestion_SN",
                    "ShortQuestion_UN",
                    "ShortQuestion_WRITING",
                    "Complete_The_Following_SN" -> {
                        "No markings"
                    }
                    else -> "+1 for each correct answer,  no marks is awarded for wrong answer."
                }
            }

            // For the fill-in-the-blank and list types the description view is left exactly as the
            // layout defines it; for every other type its text is replaced and it is then hidden.
            when(assessmentType) {
                "FTB_GR_VOC_WITH_OPTION",
                "FTB_GR_VOC",
                "FTB_SN",
                "FTB_UN",
                "FTB_UN",
                "LIST_GR_VOC" -> {

                }
                else -> {
                    assessmentTypeDesc.apply {
                        setText("Tap on this icon to see related description.")
                        ViewUtils2.hide(this)
                    }
                }
            }

            // Drag-and-drop types get a drag indicator icon beside the caution, matching the
            // tap-and-hold instruction set above for the same types.
            if (assessmentType == "MTF"
                    || assessmentType == "MTF_SN"
                    || assessmentType == "MTF_UN"
                    || assessmentType == "LIST_GR_VOC") {

                // Runs after the caution text is set, so the icon is added to a view whose text is
                // already final.
                assessmentTypeCaution.apply {
                    setDrawable(R.drawable.ic_drag_indicator_24dp)
                }
            }
        }

        // The button only closes the guide; it is set outside the arguments block, so it is wired
        // even if no arguments are present.
        takeAssessment.setOnClickListener {
            dismiss()
        }
    }
}
