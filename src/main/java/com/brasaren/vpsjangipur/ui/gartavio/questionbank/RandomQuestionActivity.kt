/*
 * Requests a random set of questions for one activity and content from the view model and shows
 * them one per page in a ViewPager with numbered tabs and a running clock. The questions observer
 * does most of the work: it flattens the grouped response into QuizCache, restarts the timer,
 * builds the pager adapter, wires the page listener and tabs, and shows the guide for the first
 * question's type. initView must run first, because it registers that observer and sends the
 * request. After that, onPageSelected keeps the Next, Previous and Submit buttons in step with the
 * current page, and timerTask reschedules itself every second until onDestroy removes it.
 */
package com.brasaren.vpsjangipur.ui.gartavio.questionbank

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.brasaren.vpsjangipur.R
import com.google.android.material.tabs.TabLayout

import app.request.CachedFragmentAdapter
import app.base.ProgressActivity
import app.assessment3.QuestionResponse
import app.assessment3.Assessment.Question
import app.account.ProfilePrefs
import app.assessment.dialog.AssessmentDialogCallbacks
import app.assessment.question.FillBlankFragment2
import app.assessment.question.GrammarFragment
import app.assessment.question.McqFragment
import app.assessment.question.ShortQuestionFragment
import app.assessment.question.TrueFalseFragment
import app.assessment.review.ReviewFragment
import app.assessment.review.SummaryFragment
import app.assessment.AssessmentViewModel
import app.assessment.QuizCache
import app.gartavio.questionbank.handlers.AssessmentGuideDialog
import app.gartavio.questionbank.handlers.CloseDialogAction
import app.gartavio.questionbank.handlers.FinishActivityAction
import app.gartavio.questionbank.handlers.StartQuestionClickListener
import app.gartavio.questionbank.handlers.SubmitDialogClickListener
import app.model.syllabus.ActivityItem
import app.model.syllabus.SyllabusDetail
import app.util.hide
import app.util.invisible
import app.util.isNetworkAvailable
import app.util.show

import java.text.DecimalFormat

class RandomQuestionActivity: ProgressActivity<AssessmentViewModel>(), AssessmentDialogCallbacks,
    AssessmentGuideDialog.GuideCallback, ViewPager.OnPageChangeListener, SummaryFragment.SummaryCallbacks {

        /**
         * Seconds shown by the clock; timerTask displays the current value and then increments it.
         */
        internal var elapsedSeconds = 0
        /**
         * Non-null only while the clock is running; timerTask stops rescheduling once onDestroy
         * sets this to null.
         */
        internal var timerHandler: Handler? = null
        /**
         * Starts at -1 so that the first page selected counts as a forward move when
         * onPageSelected decides whether to show the guide.
         */
        private var lastPosition = -1
        /**
         * Holds every question from every group in the response; each delivery appends to this
         * list without clearing it first.
         */
        val questions = ArrayList<Question>()
        /**
         * Starts empty; the observer compares it with the fill-in-the-blank and list codes to
         * decide on the description button.
         */
        var type = ""
        var sectionTitle = ""
        /**
         * A null response, or one with no groups, leaves the screen unchanged, with no pager,
         * timer or submit handler.
         */
        private val questionsObserver = Observer<QuestionResponse> { questions ->
            if (questions != null && !questions.questions.isEmpty()) {
                // The description button appears only when sectionTitle is non-empty and type is
                // none of these six codes, so with both left at "" it stays hidden.
                if (sectionTitle.isNotEmpty() && type != "FTB" && type != "FTB_UN" && type != "FTB_SN" && type != "FTB_GR_VOC" && type != "FTB_GR_VOC_WITH_OPTION" && type != "LIST_GR_VOC") {
                    findViewById<ImageButton>(R.id.assessmentDesc).show()
                    findViewById<ImageButton>(R.id.assessmentDesc).setOnClickListener(StartQuestionClickListener(this@RandomQuestionActivity))
                }


                // Each value is one group's list, appended in map iteration order, so page order
                // is group order and then order within each group.
                for( (key, value) in questions.questions) {

                    this.questions.addAll(value)
                }

                // QuizCache is what the adapter, onPageSelected and the review screen read, so it
                // must be filled before the adapter is built.
                QuizCache.setQuestions(this.questions)

                findViewById<TextView>(R.id.assessmentTimer).show()
                // removeCallbacks returns Unit, so the also block runs whenever a handler existed;
                // clearing the pending tick keeps one chain running, otherwise two chains would
                // advance the clock two seconds per second.
                timerHandler?.removeCallbacks(timerTask)?.also {
                    timerHandler = null
                }
                // The first tick runs one second after the questions arrive and shows 00:00.
                timerHandler = Handler().apply {
                    postDelayed(timerTask, 1000)
                }
                findViewById<ViewPager>(R.id.assessmentQuestionPager).apply {
                    // The type argument is stored but not used by getItem, which chooses fragments
                    // from each question's typeDesc.
                    adapter = QuestionPagerAdapter("", QuizCache.questions, supportFragmentManager)
                }
                // Sets the buttons for the first page directly: with one question there is no
                // Next, and Submit is shown at once.
                if (QuizCache.questions.size == 1) {
                    findViewById<LinearLayout>(R.id.assessmentNext).invisible()
                } else {
                    findViewById<LinearLayout>(R.id.assessmentNext).show()
                }
                setSubmitVisible(QuizCache.questions.size == 1)

                val typeDesc = QuizCache.questions[0].typeDesc
                com.h6ah4i.android.tablayouthelper.TabLayoutHelper(
                    findViewById<TabLayout>(R.id.assessmentQuestionTabs),
                    findViewById<ViewPager>(R.id.assessmentQuestionPager)
                ).setAutoAdjustTabModeEnabled(true)
                findViewById<ViewPager>(R.id.assessmentQuestionPager).addOnPageChangeListener(this@RandomQuestionActivity)
                findViewById<TabLayout>(R.id.assessmentQuestionTabs).setupWithViewPager(findViewById(R.id.assessmentQuestionPager))
                AssessmentGuideDialog.showGuide(typeDesc, this@RandomQuestionActivity)
                findViewById<TextView>(R.id.assessmentSubmit).setOnClickListener(
                    SubmitDialogClickListener(this@RandomQuestionActivity)
                )
            }
        }

        private fun setSubmitVisible(visible: Boolean) {
            if (visible) {
                findViewById<TextView>(R.id.assessmentSubmit).show()
            } else {
                findViewById<TextView>(R.id.assessmentSubmit).hide()
            }
        }
        /**
         * Lazy, so the same Runnable instance is both posted and removed; removeCallbacks matches
         * by instance, so a new Runnable on each access could never be cancelled.
         */
        internal val timerTask: Runnable by lazy { Runnable {
            val text = findViewById<TextView>(R.id.assessmentTimer)
            val seconds = elapsedSeconds++
            val format = DecimalFormat("00")
            // For 3725 seconds: hours 1, mins 2, secs 5, shown as "01:02:05"; for 125 seconds
            // hours is 0, so the text is "02:05".
            val hours = seconds / (60 * 60)
            val mins = (seconds % (60 * 60)) / 60
            val secs = (seconds % 60)
            text.text = if (hours == 0) {
                StringBuilder().append(format.format(mins)).append(":").append(format.format(secs)).toString()
            } else {
                StringBuilder().append(format.format(hours)).append(":").append(format.format(mins)).append(":").append(format.format(secs)).toString()
            }
            // Reschedules only while timerHandler is non-null, which ends the chain after
            // onDestroy.
            timerHandler?.postDelayed(timerTask, 1000)
        } }

        override fun isProcessing(processing: Boolean) {
            if (processing) {
                val progressBar = findViewById<ProgressBar>(R.id.assessmentProgressBar)
                progressBar?.show()
            } else {
                val progressBar = findViewById<ProgressBar>(R.id.assessmentProgressBar)
                progressBar?.hide()
            }
        }

        /**
         * Removes the pending tick before the activity is torn down, so the Runnable does not
         * update views after destruction.
         */
        override fun onDestroy() {
            timerHandler?.removeCallbacks(timerTask)
            timerHandler = null
            super.onDestroy()
        }

        override fun onBackPressed() {
            // Back first leaves the review screen pushed by onReviewAnswers; the confirmation
            // dialog appears only when the back stack is empty.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
                return
            }
            val dialog = com.afollestad.materialdialogs.MaterialDialog(this)
            dialog.title(text = "Cancel assessment")
            dialog.message(text = "Do you want to go back without completing the assessment?")
            dialog.positiveButton(text = "Yes", click = FinishActivityAction(this))
            dialog.negativeButton(text = "No", click = CloseDialogAction)
            dialog.show()
        }

        /**
         * Returns null until the questions arrive, so the Next click and onPageSelected do nothing
         * before then.
         */
        private fun getPagerAdapter(): QuestionPagerAdapter? = findViewById<ViewPager>(R.id.assessmentQuestionPager).adapter as QuestionPagerAdapter?

        override fun onReviewAnswers() {
            findViewById<View>(R.id.swipeQuestion).hide()
            // Added to the back stack so that Back returns to the questions instead of asking to
            // cancel.
            supportFragmentManager.beginTransaction()
                .replace(R.id.assessment_container, ReviewFragment.newInstance(QuizCache.questions))
                .addToBackStack(null).commit()
        }

        /**
         * Messages from the base class are ignored on this screen.
         */
        override fun showMessage(messageRes: Int) {}

        override fun initView(savedInstanceState: Bundle?) {
            viewModel = ViewModelProviders.of(this)[AssessmentViewModel::class.java]
            // Tied to this activity's lifecycle; the observer is registered before the request so
            // the response reaches it.
            viewModel.feedbackLiveData.observe(this, questionsObserver)

            val syllabusDetail = SyllabusDetail()
            val itemActivityList = ActivityItem()
            itemActivityList.activityId = intent.getStringExtra("activityID")
            itemActivityList.contentMasterId = intent.getStringExtra("contentsID")

            // An empty contentsID extra asks for all content masters ("no"); a missing extra is
            // null, which is not equal to "", so it gives "yes".
            if (intent.getStringExtra("contentsID")  == "") {
                itemActivityList.allContentMaster ="no"
            } else {
                itemActivityList.allContentMaster ="yes"
            }
            itemActivityList.questionPercentage = "100"

            syllabusDetail.activityList.add(itemActivityList)
            syllabusDetail.allSyllabus = "no"
            syllabusDetail.board = ProfilePrefs.getUserBoard(this)
            syllabusDetail.studentClass = ProfilePrefs.getClassName(this)
            // Asks for 15 questions at 100 percent of the single activity, using the board and
            // class from the stored profile.
            syllabusDetail.totalNumberOfQuestion = 15

            // When offline, no request is sent and the observer never fires, so only the toast and
            // the empty pager remain.
            if (isNetworkAvailable()) {

                viewModel.getQuestions(syllabusDetail)

            } else {
                isProcessing(false)
                Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
            }

            // This runs right after the request is sent, so it sees whatever the cache held
            // beforehand, not the questions being loaded. After loading, the buttons are set again
            // when the questions arrive and in onPageSelected.
            if (QuizCache.questions.size == 1) {
                findViewById<LinearLayout>(R.id.assessmentNext).invisible()
            }else{
                findViewById<LinearLayout>(R.id.assessmentNext).show()
            }
            if (QuizCache.questions.size == 1) {
                setSubmitVisible(true)
            }else{
                setSubmitVisible(false)
            }

            // Previous moves back one page and does nothing on page 0; the matching tab is
            // selected as well.
            findViewById<LinearLayout>(R.id.assessmentPrevious).setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View) {
                    val currPos = findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem
                    val selPos = currPos - 1
                    if (selPos > -1) {
                        findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem = selPos
                        findViewById<TabLayout>(R.id.assessmentQuestionTabs).getTabAt(selPos)?.select()
                    }
                }

            })
            // Next is bounded by the adapter's count; with no adapter yet, the click is ignored.
            findViewById<LinearLayout>(R.id.assessmentNext).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View) {
                    val currPos = findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem
                    val selPos = currPos + 1
                    getPagerAdapter()?.run {
                        if (selPos < count) {
                            findViewById<ViewPager>(R.id.assessmentQuestionPager).currentItem = selPos
                            findViewById<TabLayout>(R.id.assessmentQuestionTabs).getTabAt(selPos)?.select()
                        }
                    }
                }
            })
        }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The cache may not hold this position, and the is checks then fail; a revisited MCQ page
        // re-highlights its answer and a true/false page refreshes its selection.
        val fragment1:Fragment? = getPagerAdapter()?.fragmentCache?.get(position)
        if (fragment1 is McqFragment) {
            (getPagerAdapter()?.fragmentCache?.get(position) as McqFragment).highlightAnswer()
        }else if (fragment1 is TrueFalseFragment) {
            (getPagerAdapter()?.fragmentCache?.get(position) as TrueFalseFragment).refreshSelection()
        }

        // With a single question the observer already set the buttons, so they are adjusted here
        // only for longer lists; with 5 questions, position 4 hides Next and position 0 hides
        // Previous.
        if (QuizCache.questions.size > 1) {
            if (getPagerAdapter()?.run {
                    position + 1 == count
                } == true) {
                findViewById<LinearLayout>(R.id.assessmentNext).invisible()
            }else {
                findViewById<LinearLayout>(R.id.assessmentNext).show()
            }
            if (position == 0) {
                findViewById<LinearLayout>(R.id.assessmentPrevious).invisible()
            } else {
                findViewById<LinearLayout>(R.id.assessmentPrevious).show()
            }
        }

        // Show the guide again when moving forward onto a new question type
        if (position > lastPosition) {
            if(position > 0) {
                // Only the question just before is compared: moving from page 2 to 3 with
                // different types shows the guide, while going back from 3 to 2 does not.
                if (QuizCache.questions[position].typeDesc != QuizCache.questions[position - 1].typeDesc) {
                    AssessmentGuideDialog.showGuide(
                        QuizCache.questions[position].typeDesc,
                        this
                    )
                }
            }
        }
        // Submit appears only on the last page: with a count of 5, position 4 gives 5 and shows
        // it.
        val currentPosition = position + 1
        lastPosition = position
        if (getPagerAdapter()?.run {
                count == currentPosition
            } == true) {
            setSubmitVisible(true)
        } else {
            setSubmitVisible(false)
        }
    }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun getLayout(): Int =
            R.layout.activity_randomquestion

        /**
         * 0 means this screen supplies no options menu.
         */
        override fun getMenuRes(): Int  = 0

        /**
         * Maps each question's typeDesc to a fragment; the short-question variants also receive
         * the type string, and any code not listed here, including unknown ones, falls to
         * McqFragment.
         */
        class QuestionPagerAdapter(private val type: String, private val questions: List<Question>, manager: FragmentManager) : CachedFragmentAdapter<Fragment>(manager) {
            override fun getItem(position: Int): Fragment {
                val t = questions[position].typeDesc
                return when(t) {
                    "GR_VOC_NO_OPTION" -> {
                        GrammarFragment.newInstance(questions[position])
                    }
                    "Short Question" -> ShortQuestionFragment.newInstance(questions[position], t)
                    "ShortQuestion_SN" -> ShortQuestionFragment.newInstance(questions[position], t)
                    "ShortQuestion_UN" -> ShortQuestionFragment.newInstance(questions[position], t)
                    "TF" -> TrueFalseFragment.newInstance(questions[position])
                    "FTB" -> FillBlankFragment2.newInstance(questions[position])
                    "TF_SN" -> TrueFalseFragment.newInstance(questions[position])
                    "TF_UN" -> TrueFalseFragment.newInstance(questions[position])
                    "Complete_The_Following_SN" -> ShortQuestionFragment.newInstance(questions[position], t)
                    "FTB_SN" -> {
                        FillBlankFragment2.newInstance(questions[position])
                    }
                    "FTB_UN" -> {
                        FillBlankFragment2.newInstance(questions[position])

                    }
                    else -> {
                        McqFragment.newInstance(questions[position])
                    }
                }
            }

            override fun getCount(): Int {
                return questions.size
            }

            /**
             * Titles are 1-based, so the tabs read 1, 2, 3 for positions 0, 1, 2.
             */
            override fun getPageTitle(position: Int): CharSequence {
                return (position + 1).toString()
            }

        }

}
