/*
 * Shows one of two screens, picked by an integer mode in the launching intent: a suggestion list
 * or a list of question papers. The question-paper fragment shares a ProgressViewModel scoped to
 * the host activity. It asks that model's repository to load the question bank, then reacts to the
 * Result values posted to questionBankResponse: Progress drives the refresh spinner, Failure hides
 * the list behind a message, and Success replaces the list contents. Tapping a paper opens
 * MediaActivity with the loaded bank's activity and the tapped content. Picking a suggestion opens
 * MediaViewerActivity with the chosen Media.
 */
package com.brasaren.vpsjangipur.ui.exam

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.result.Result
import app.base.BaseActivity
import app.base2.MvvmFragment
import app.activity.model2.Activity2.Content as ProductContent
import app.activity.model2.Media
import app.activity.model2.ProgressViewModel
import app.assessment.questionpaper.SuggestionFragment
import app.curriculum.repository.QuestionBank
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.viewer.MediaActivity
import com.brasaren.vpsjangipur.ui.viewer.MediaViewerActivity
import app.util.hide
import app.util.inflate
import app.util.setDrawable
import app.util.show
import app.util.showToast
import app.util.resString
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ExamCenterActivity : BaseActivity(), SuggestionFragment.OnSuggestionContentSelectedListener {
    /**
     * SuggestionFragment reports a picked item through this listener, and the chosen Media is
     * passed on under the suggestion extra key.
     */
    override fun onSuggestionContentSelected(content: Media) {
        startActivity(
                intentFor<MediaViewerActivity>(
                        "com.brasaren.vpsjangipur:EXTRA_SELECTED_SUGGESTION" to content
                )
        )
    }

    /**
     * Loads the question bank each time it starts and on pull-to-refresh. It renders whatever the
     * shared view model's questionBankResponse last reported.
     */
    class QuestionPaperListFragment : MvvmFragment<ProgressViewModel>(), SwipeRefreshLayout.OnRefreshListener {
        override fun isProcessing(processing: Boolean) {
            // The refresh spinner doubles as the processing indicator, so swipe and programmatic
            // loads share one visual state.
            requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing = processing
        }

        /**
         * Stays null until the first Success arrives. The item click handler reads it, so taps
         * before a successful load only show an error toast.
         */
        private var paperData: QuestionBank? = null
        private val resultObserver: Observer<Result<QuestionBank>> = Observer {
            when (it) {
                is Result.Progress -> {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).isRefreshing = it.loading
                }
                is Result.Failure -> {
                    val throwable = it.e
                    // Network failures are grouped for the toast. For example, a
                    // SocketTimeoutException or ConnectException yields msg_no_internet, an
                    // UnknownHostException yields err_server_host, and anything else falls back to
                    // err_empty_data.
                    val messageRes = when (throwable) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    showMessage(messageRes)

                    // Whatever the cause, the on-screen message is the same empty-question-bank
                    // text and icon. Only the toast differs between causes.
                    requireView().findViewById<RecyclerView>(R.id.commonList).hide()

                    val messageView = requireView().findViewById<TextView>(R.id.commonMessage)
                    messageView.show()
                    messageView.text = resString(R.string.err_empty_question_bank)
                    messageView.setDrawable(R.drawable.ic_writing_white_24dp)
                }
                is Result.Success -> {
                    // The bank is stored before the list is refreshed, so a tap always resolves
                    // against the data currently on screen.
                    paperData = it.data
                    val contents = it.data!!.contents

                    requireView().findViewById<TextView>(R.id.commonMessage).hide()

                    val commonList = requireView().findViewById<RecyclerView>(R.id.commonList)
                    commonList.show()

                    // The cast depends on onViewCreated having installed a QuestionBankAdapter
                    // before any result is observed. The whole list is replaced, never merged.
                    with(commonList.adapter as QuestionBankAdapter) {
                        this@with.contents.clear()
                        this@with.contents.addAll(contents)
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            with(mViewModel.questionBankResponse) {
                // This callback can run again for a new view while the fragment instance is kept.
                // Removing the observer first stops the same observer from being registered twice.
                removeObserver(resultObserver)
                observe(this@QuestionPaperListFragment, resultObserver)
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            activity?.let {
                // The model is fetched from the activity, not the fragment, so it is shared with
                // the host. If activity is null here, mViewModel is left unassigned.
                mViewModel = ViewModelProviders.of(it).get(ProgressViewModel::class.java)
            }
        }

        override fun onRefresh() {
            with(mViewModel) {
                // The load result arrives through resultObserver, which also turns the spinner off
                // on Progress or Failure updates.
                repository.loadQuestionBank(userId, disposables)
            }
        }

        override fun showMessage(messageRes: Int) {
            showToast(messageRes)
        }

        override fun onStart() {
            // Loading here means every return to the foreground triggers a fresh request, on top
            // of manual refreshes.
            super.onStart()
            with(mViewModel) {
                repository.loadQuestionBank(userId, disposables)
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            with(requireView().findViewById<RecyclerView>(R.id.commonList)) {
                setHasFixedSize(true)
                // The fade-in layout animation plays when items are first laid out.
                layoutAnimation = AnimationUtils.loadLayoutAnimation(this@QuestionPaperListFragment.context, R.anim.anim_layout_fade_in)
                layoutManager = LinearLayoutManager(this@QuestionPaperListFragment.context)
                adapter = QuestionBankAdapter {
                    with(it) {
                        // Opening a paper needs both the loaded question bank and a live context
                        paperData?.let { paperData ->
                            this@QuestionPaperListFragment.context?.startActivity<MediaActivity>(
                                    "com.brasaren.vpsjangipur:EXTRA_ACTIVITY" to paperData.activity,
                                    "com.brasaren.vpsjangipur:EXTRA_ACTIVITY_CONTENT" to this
                            )
                        }
                                ?: showMessage(R.string.err_empty_data)
                    }
                }
            }
        }

        override fun getLayout(): Int {
            return R.layout.common_list
        }

        override fun getMenu(): Int {
            return 0
        }

        /**
         * The observer mutates contents directly, so the list is owned by this adapter and updated
         * in place.
         */
        private class QuestionBankAdapter(
                val contents: ArrayList<ProductContent> = arrayListOf(),
                private val itemClick: (ProductContent) -> Unit
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return QuestionBankViewHolder(
                        parent.inflate(R.layout.item_question_bank_item),
                        itemClick
                )
            }

            override fun getItemCount(): Int {
                return contents.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                with(holder as QuestionBankViewHolder) {
                    val item = contents[position]
                    itemView.findViewById<TextView>(R.id.questionBankName).text = item.name
                    // The listener is reset on every bind so a recycled holder always reports the
                    // item at its current position.
                    itemView.setOnClickListener { itemClick(item) }
                }
            }

            /**
             * The holder keeps the callback it was created with, but clicks are wired through the
             * adapter's itemClick in onBindViewHolder.
             */
            class QuestionBankViewHolder(
                    view: View,
                    val itemClick: (ProductContent) -> Unit
            ) : RecyclerView.ViewHolder(view)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideAppIcon()
        // 1001 opens the suggestions, any other mode the question papers
        val mode = intent.getIntExtra("com.brasaren.vpsjangipur:EXTRA_EXAM_CENTER_MODE", 2002)
        supportActionBar?.title = when (mode) {
            1001 -> {
                resString(R.string.title_fragment_suggestion)
            }
            else -> {
                resString(R.string.title_fragment_question_paper)
            }
        }
        // After recreation the fragment manager restores the existing fragment. Adding another
        // only on a fresh start keeps two fragments from stacking in the container.
        if (savedInstanceState == null) {
            val fragment = when (mode) {
                1001 -> {
                    SuggestionFragment()
                }
                else -> {
                    QuestionPaperListFragment()
                }
            }
            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuRes(): Int {
        return 0
    }
}
