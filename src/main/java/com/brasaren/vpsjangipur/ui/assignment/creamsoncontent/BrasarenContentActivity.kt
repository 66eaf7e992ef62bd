/*
 * Lists library content items and turns a chosen item into a new assignment. On start, and when
 * the filter dialog is applied, the activity asks the presenter for content, either all of it via
 * the "0"/"0" pair or for a board and class. The presenter answers through showContentList, which
 * refills the adapter's list in place. Tapping a row stores the item in selectedContent and
 * requests its files; showContentFile then offers a confirm dialog, and its OK button builds a
 * CreateRequest and sends it. onAssignmentCreated sets RESULT_OK and closes the screen.
 */
package com.brasaren.vpsjangipur.ui.assignment.creamsoncontent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.PresenterActivity
import app.account.ProfilePrefs
import app.assignment.model.AssignmentResponse
import app.assignment.data.ContentItem
import app.assignment.data.CreateRequest
import app.assignment.presenter.AssignmentPresenterImpl
import app.assignment.presenter.AssignmentView
import app.assignment.presenter.SpinnerSelectionListener
import app.ui.register.select.BoardData
import app.request.GlideApp
import app.util.hide
import app.util.inflate
import app.util.isNetworkAvailable
import app.util.show
import app.util.ViewUtils2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.brasaren.vpsjangipur.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_brasaren_content.*
import kotlinx.android.synthetic.main.item_brasaren_content.view.*
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as its own AssignmentView, so the presenter reports progress, lists and results back
 * through the overrides below.
 */
class BrasarenContentActivity : PresenterActivity(), AssignmentView {

    /**
     * Board filter read by the filter dialog's Apply button; searchContent gets whatever this
     * holds when Apply is pressed.
     */
    var boardName: String = ""
    var className: String = ""

    /**
     * Set by a row tap before the file request goes out, and read later in showContentFile for the
     * dialog text and the request's contentMasterId.
     */
    private var selectedContent: ContentItem? = null

    /**
     * Builds a new AssignmentPresenterImpl on every call, so each getPresenter() use below gets a
     * separate instance.
     */
    override fun getPresenter(): AssignmentPresenterImpl =
        AssignmentPresenterImpl(this)

    override fun getLayout(): Int =
        R.layout.activity_brasaren_content
    override fun getMenuRes(): Int =
        R.menu.menu_brasaren_content

    override fun initView(savedInstanceState: Bundle?) {
        setSupportActionBar(contentToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        /*Set school name as default*/
        lblContentTitle.text = "Riverside Academy Library"

        /*Setup recyclerview*/
        brasarenContentList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BrasarenContentActivity)
            addItemDecoration(
                DividerItemDecoration(this@BrasarenContentActivity, DividerItemDecoration.VERTICAL)
            )
            // The adapter is created here with an empty list; showContentList later casts
            // brasarenContentList.adapter back to ContentAdapter, so the adapter has to stay this
            // type.
            adapter = ContentAdapter(this@BrasarenContentActivity, itemClick = {
                selectedContent = it
                contentProgressBar.show()
                if (isNetworkAvailable()) {
                    // The progress bar is shown before the network check, so with no connection it
                    // stays visible alongside the error toast.
                    getPresenter().loadContentFile(it.id.toString())
                } else {
                    showMessage(R.string.err_no_internet)
                }
            })
        }
    }

    override fun showMessage(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * With true, the loader layout shows with its spinner and any earlier empty message is hidden;
     * with false, only the layout is hidden.
     */
    override fun isProcessing(processing: Boolean) {
        when (processing) {
            true -> {
                contentLoaderLayout.show()
                contentEmptyMessage.hide()
                contentProgressBar.show()
            }
            false -> {
                contentLoaderLayout.hide()
            }
        }
    }

    /**
     * Throws if attributes is null or, on success, if responseList is null. Any status other than
     * "success" does nothing.
     */
    override fun showContentFile(response: AssignmentResponse) {
        if (response.attributes!!.status == "success") {
            // Shows one confirm dialog per file item, so a response with two files opens two
            // dialogs.
            response.responseList!!.forEach { fileItem ->
                MaterialDialog(this).show {
                    title(text = "Confirm")
                    message(text = "Do you want to create ${selectedContent?.name} as new assignment?")
                    positiveButton(R.string.ok) {
                        val createRequest = CreateRequest()
                        // teacherId and lastUpdateId both take the same value from
                        // ProfilePrefs.getStudentId.
                        createRequest.teacherId = ProfilePrefs.getStudentId(this@BrasarenContentActivity).toString()
                        createRequest.contentMasterId = selectedContent?.id.toString()
                        createRequest.contentFileType = fileItem.fileType
                        createRequest.title = fileItem.fileName
                        createRequest.lastUpdateId = ProfilePrefs.getStudentId(this@BrasarenContentActivity).toString()
                        createRequest.assignmentType = fileItem.fileType
                        // Plain concatenation with no separator added: filePath "docs/", fileName
                        // "lesson" and extension "pdf" give "docs/lesson.pdf", so filePath must
                        // carry its own trailing separator.
                        val filePath = "${fileItem.filePath}${fileItem.fileName}.${fileItem.fileExtension}"
                        createRequest.contentPath = filePath
                        val time = Date()
                        // Date and time are formatted in UTC, as the zone suffix "+0000" with zero
                        // milliseconds says, so the result reads as "yyyy-MM-ddTHH:mm:ss.000+0000".
                        // Locale.US keeps the digits ASCII whatever the device language.
                        val dateString =
                            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(time) + "T" + SimpleDateFormat(
                                "HH:mm:ss",
                                Locale.US
                            ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(
                                time
                            ) + ".000+0000"
                        createRequest.lastUpdateTimestamp = dateString
                        // The network is checked again here because time may pass between the file
                        // response and the OK tap.
                        if (isNetworkAvailable()) {
                            getPresenter().createAssignment(createRequest)
                        } else {
                            showMessage(R.string.err_no_internet)
                        }
                        // Dismisses the dialog whether or not the request was sent.
                        it.dismiss()
                    }
                    negativeButton(R.string.cancel) {
                        it.dismiss()
                    }
                }
            }
        }
    }

    override fun onAssignmentCreated() {
        contentProgressBar.hide()
        // RESULT_OK tells the screen that started this one that an assignment was created, and
        // finish() returns to it.
        setResult(Activity.RESULT_OK)
        Toast.makeText(this, "Successfully created", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun showContentList(contents: List<ContentItem>) {
        // Clears the indefinite search snackbar as soon as any result arrives.
        snackbar?.dismiss()
        /*Check if list is empty*/
        if (contents.isEmpty()) {
            // An empty result reuses the loader layout as the empty-state holder: the layout stays
            // visible, the spinner is hidden and the message is shown instead.
            brasarenContentList.hide()
            contentLoaderLayout.show()
            contentProgressBar.hide()
            contentEmptyMessage.show()
            contentEmptyMessage.text = ViewUtils2.getString(this, R.string.err_no_brasaren_content)
        } else {
            contentLoaderLayout.hide()
            brasarenContentList.show()
            /*Adding contents to content list and update adapter*/
            val adapter = brasarenContentList.adapter as ContentAdapter
            // Replaces the adapter's own list in place rather than passing a new one, then
            // notifyDataSetChanged redraws every row.
            adapter.contents.run {
                clear()
                addAll(contents)
            }
            adapter.notifyDataSetChanged()
            /*Show message if list is not empty*/
            Toast.makeText(this, "${contents.size} content found", Toast.LENGTH_SHORT).show()
            title = ViewUtils2.getString(this, R.string.activity_title_brasaren_content)
        }
    }

    /**
     * Created once and reused, so repeated searches update one snackbar instead of stacking new
     * ones.
     */
    private var snackbar: Snackbar? = null

    /**
     * Uses LENGTH_INDEFINITE, so the message stays until showContentList or a later call dismisses
     * it.
     */
    private fun showSnackbar(message: String) {
        snackbar?.dismiss()
        if (snackbar == null) {
            snackbar = Snackbar.make(brasarenContentList, message, Snackbar.LENGTH_INDEFINITE)
        } else {
            snackbar?.setText(message)
        }
        snackbar?.show()
    }

    /**
     * Only a fully empty or fully filled pair starts a request; if just one value is set, it shows
     * a toast for each empty value and loads nothing.
     */
    private fun searchContent(className: String, boardName: String) {
        Timber.d("Searching content for [Class:$className] [Board:$boardName]")
        /*Both filters empty loads all content, both filled loads the filtered content*/
        if (className.isEmpty() && boardName.isEmpty()) {
            // "0" for both values is the request for all content, the same call onStart makes.
            getPresenter().loadContent("0", "0")
            showSnackbar("Searching all content...")
            lblContentSubTitle.text = "All content"
        } else if (className.isNotEmpty() && boardName.isNotEmpty()) {
            getPresenter().loadContent(className, boardName)
            lblContentSubTitle.text = "Board - $boardName, Class - $className"
            showSnackbar("Searching content for class $className $boardName board")
        } else {
            if (className.isEmpty()) {
                Toast.makeText(this, "Class cannot be empty", Toast.LENGTH_SHORT).show()
            }
            if (boardName.isEmpty()) {
                Toast.makeText(this, "Board cannot be empty", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs on every start, including a return from another screen, so the list reloads all content
     * and drops any active filter.
     */
    override fun onStart() {
        super.onStart()
        if (isNetworkAvailable()) {
            getPresenter().loadContent("0", "0")
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The contents list belongs to the adapter and is public so the activity can refill it in
     * place.
     */
    class ContentAdapter(
        ctx: Context,
        val contents: ArrayList<ContentItem> = ArrayList(),
        val itemClick: (ContentItem) -> Unit

    ) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {

        /**
         * Image size which will be used to load a content thumbnail
         */
        private val thumbnailSize = ViewUtils2.dimension(ctx, R.dimen._50sdp)

        /**
         * Each row is inflated from item_brasaren_content and given the same click callback the
         * activity passed in.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            /*Parse view and create view holder*/
            val itemView = parent.inflate(R.layout.item_brasaren_content)
            return ContentViewHolder(itemView, itemClick)
        }

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            holder.bind(contents[position])
        }

        override fun getItemCount(): Int {
            /*Return total number of contents*/
            return contents.size
        }

        inner class ContentViewHolder(v: View, val itemClick: (ContentItem) -> Unit)
            : RecyclerView.ViewHolder(v) {

            /**
             * The click listener is set again on each bind, so a recycled row always reports the
             * item it currently shows.
             */
            fun bind(contentItem: ContentItem) {
                itemView.apply {

                    lblContentName.text = contentItem.name

                    // The thumbnail is decoded at thumbnailSize for both sides, then cropped to a
                    // circle; placeholder shows while loading and the broken image on failure.
                    GlideApp.with(itemView)
                        .load(contentItem.imagePath)
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_broken_placeholder)
                        .override(thumbnailSize, thumbnailSize).circleCrop().into(imgContentAvatar)

                    setOnClickListener {
                        itemClick(contentItem)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_filter -> {
                // Builds the filter dialog on demand; a new classNameList starts empty each time
                // the dialog opens.
                MaterialDialog(this).show {
                    title(R.string.dialog_title_filter)
                    customView(R.layout.dialog_brasaren_content_filter_view)
                    val customView = getCustomView()
                    var boardNameList = BoardData.getBoards()
                    val classNameList = ArrayList<String>()

                    /*Initialize view*/
                    val spinnerBoard = customView!!.findViewById<Spinner>(R.id.spinner_board)
                    // customView was already unwrapped with !! on the line above, so this second
                    // lookup needs no null check.
                    val spinnerClass = customView.findViewById<Spinner>(R.id.spinner_class)

                    /*Setup spinner*/
                    spinnerBoard.adapter =
                        ArrayAdapter<String>(
                            this@BrasarenContentActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            boardNameList
                        )
                    // The selection listener receives the class list, the board list, the class
                    // spinner and this activity.
                    spinnerBoard.onItemSelectedListener =
                            SpinnerSelectionListener(
                                classNameList,
                                boardNameList,
                                spinnerClass,
                                this@BrasarenContentActivity
                            )

                    // Apply passes the activity's current className and boardName fields, not
                    // values read from the spinners in this block.
                    positiveButton(R.string.action_apply) {
                        searchContent(className, boardName)
                    }

                    negativeButton(R.string.cancel)
                }
                // Returning true marks the filter item as handled; any other item falls through to
                // super.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
