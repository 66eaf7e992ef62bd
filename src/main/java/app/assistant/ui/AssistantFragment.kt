/*
 * Runs a scripted chat: a greeting, a loading row and then a benchmark test prompt, followed by
 * messages driven by the view model's pronunciationData. Scripted messages go through showMessage,
 * which posts to a Handler that exists only between onStart and onStop. Stopping therefore cancels
 * pending messages, and restarting with an empty list replays the script. AssistantAdapter holds
 * the message list; the fragment edits items directly and then notifies the adapter. Taps on spans
 * in messages reach the host through the Callback captured in onAttach.
 */
package app.assistant.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.assistant.data.AssistantViewModel
import app.benchmark.Benchmark.Status as BenchmarkStatus
import app.language.AvatarList
import app.result.Result
import app.util.setSpannedText
import app.util.hide
import app.util.hour
import app.util.inflate
import app.util.show
import com.brasaren.communicationlib.R
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AssistantFragment : Fragment() {

    interface Callback {
        fun onNextSection()
        fun onSkip()
    }

    /**
     * Read only in onActivityCreated on the main thread, so the lazy needs no locking.
     */
    private val assistantViewModel: AssistantViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<AssistantViewModel>()
    }

    private lateinit var userId: String
    private lateinit var dashboardActivityId: String
    /**
     * postMessage does nothing while this is null, so messages are queued only while the fragment
     * is started.
     */
    private var _handler: Handler? = null
    internal var callback: Callback? = null

    /**
     * Loading adds a loading row, failure or a missing level shows the benchmark prompt, and a
     * level produces a message linking to the next section.
     */
    private val chatObserver = Observer<Result<BenchmarkStatus>> { result ->
        when (result) {
            is Result.Progress -> {
                if (result.loading) {
                    // Added directly rather than through showMessage, so the row appears at once
                    // and is not cancelled with the handler's queue.
                    getAdapter().apply {
                        // This calls lastOrNull() on the list, so an empty list is handled. A
                        // loading row is only appended when one is not already showing.
                        if (items.lastOrNull() !is ChatMessage.LoadingMessage) {
                            items.add(ChatMessage.LoadingMessage)
                            notifyItemInserted(items.size - 1)
                        }
                    }
                } else {
                    getAdapter().removeLoadingItem()
                }
            }
            is Result.Failure -> {
                showBenchmarkPrompt()
            }
            is Result.Success -> {
                // data must be non-null here; the !! throws otherwise.
                val level = result.data!!.level
                if (level == null) {
                    showBenchmarkPrompt()
                } else {
                    val message = buildSpannedString {
                        append("Great! You have achieved")
                        bold { append(" Level $level ") }
                        append("in our ")
                        bold { append("SpeakWell Benchmark Test") }
                        append(". Head to our next section to check all the unlocked content.")
                        append("\n\n")
                        bold {
                            // Tapping this text calls the host's onNextSection.
                            inSpans(NextSectionSpan(this@AssistantFragment, level)) {
                                append("Take me there")
                            }
                        }
                    }
                    showMessage(
                        ChatMessage.AssistantMessage(
                            message = message
                        )
                    )
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Using viewLifecycleOwner ties the subscription to the view, so a recreated view does not
        // stack observers.
        assistantViewModel.pronunciationData.observe(
            viewLifecycleOwner,
            chatObserver
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) callback = context
        else throw RuntimeException("$context must implement AssistantFragment.Callback")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing id key throws during onCreate.
        val args = arguments ?: throw RuntimeException("Invalid arguments")
        userId = args.getString("user_id")!!
        dashboardActivityId = args.getString("dashboard_activity_id")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assistant, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onStart() {
        super.onStart()
        // The old handler is emptied first so its pending messages never run beside the new
        // script.
        _handler?.removeCallbacksAndMessages(null)
        _handler = null
        // The no-argument Handler uses the current thread's Looper, the main thread here, so posts
        // run on the UI thread.
        _handler = Handler()
        // The script runs only on an empty list; if onStop cancelled it before the greeting
        // landed, the next onStart starts it again.
        if (getAdapter().items.isEmpty()) {
            val welcomeMessage = SpannableStringBuilder().apply {
                val context = requireContext()
                val greeting = Calendar.getInstance().let {
                    // Example: hour 14 falls in 12..15 and gives the afternoon greeting; any value
                    // above 20 gets the plain hi.
                    when (it.hour) {
                        in 0..11 -> context.getString(R.string.greetings_good_morning)
                        in 12..15 -> context.getString(R.string.greetings_good_afternoon)
                        in 16..20 -> context.getString(R.string.greetings_good_evening)
                        else -> context.getString(R.string.hi)
                    }
                }
                append(greeting)
                append(", ")
                append("How are you? I am Bulbul, your personalized SpeakWell assistant.")
            }
            // Chained actions fix the order. On an empty list the greeting lands at 0 and the
            // loader at 1. The prompt then also lands at 1, because postMessage removes the
            // trailing loader first.
            showMessage(
                message = ChatMessage.AssistantMessage(
                    message = SpannedString(welcomeMessage)
                ),
                action = {
                    showMessage(
                        message = ChatMessage.LoadingMessage,
                        action = { showBenchmarkPrompt() }
                    )
                }
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Dropping all queued blocks keeps a stopped fragment from touching its adapter.
        _handler?.removeCallbacksAndMessages(null)
        _handler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.assistantChatList).setHasFixedSize(false)
        view.findViewById<RecyclerView>(R.id.assistantChatList).itemAnimator =
            DefaultItemAnimator()
        // getAdapter casts this back, so the list must keep an AssistantAdapter.
        view.findViewById<RecyclerView>(R.id.assistantChatList).adapter = requireContext().let {
            AssistantAdapter(it)
        }
    }

    /**
     * requireView throws without a view; posted blocks run only between onStart and onStop, when
     * the view exists.
     */
    fun getAdapter(): AssistantAdapter = requireView().findViewById<RecyclerView>(R.id.assistantChatList)
        .adapter as AssistantAdapter

    /**
     * Even with delay 0 the block runs on a later loop pass, never inline. It removes a trailing
     * loading row, appends the message, notifies its index and scrolls to it when attached. Only
     * then does it run action, so a follow-up message lands after this one.
     */
    private fun postMessage(message: ChatMessage, delay: Long, action: () -> Unit) {
        _handler?.postDelayed({
            getAdapter().apply {
                removeLoadingItem()
                items.add(message)
                notifyItemInserted(items.size - 1)
                recyclerView?.smoothScrollToPosition(items.size - 1)
                action()
            }
        }, delay)
    }

    fun showMessage(message: ChatMessage, delay: Long = 0L, action: () -> Unit = {}) {
        postMessage(message, delay, action)
    }

    /**
     * Skip and Take test are separate clickable spans bound to this fragment.
     */
    private fun showBenchmarkPrompt() {
        val message = buildSpannedString {
            append("First thing first, I would recommend you to take")
            bold { append(" SpeakWell Benchmark Test") }
            append(". This will helps us personalize the content suitable for you.")
            append("\n\n")
            bold {
                inSpans(FirstLinkSpan(this@AssistantFragment)) {
                    append("Skip")
                }
            }
            append("        ")
            bold {
                inSpans(SecondLinkSpan(this@AssistantFragment)) {
                    append("Take test")
                }
            }
        }
        showMessage(
            message = ChatMessage.AssistantMessage(
                message = message
            )
        )
    }

    /**
     * Callers mutate items directly and must send the matching notify call themselves;
     * recyclerView is set on attach and used for scrolling.
     */
    class AssistantAdapter(
        context: Context,
        val items: ArrayList<ChatMessage> = ArrayList()
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var recyclerView: RecyclerView? = null

        fun removeLoadingItem() {
            // Only a loading row in the last slot is removed. Example: size 3 with a loader at 2
            // becomes size 2, and notifyItemRemoved(2) reports the old last index.
            if (items.isNotEmpty() && items.last() is ChatMessage.LoadingMessage) {
                items.removeAt(items.size - 1)
                notifyItemRemoved(items.size)
            }
        }

        inner class BotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            init {
                // Lets ClickableSpans in assistant messages, such as NextSectionSpan, respond to
                // taps.
                view.findViewById<TextView>(R.id.assistantMessage).movementMethod =
                    LinkMovementMethod.getInstance()
            }
        }

        class UserViewHolder(view: View) : RecyclerView.ViewHolder(view)

        class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

        // Avatar picked by the user, stored as an index into the avatar list
        val avatar: Triple<Int, Int, Int> =
            AvatarList.avatars[context.getSharedPreferences("com.brasaren.communication::angrez", Context.MODE_PRIVATE).getInt(
                "prefKeyAngrezDostIndex", 0)]

        override fun getItemCount(): Int = items.size

        /**
         * These codes must match onCreateViewHolder, where any code other than 100 or 101 builds a
         * loader holder.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is ChatMessage.AssistantMessage -> 100
                is ChatMessage.UserMessage -> 101
                ChatMessage.LoadingMessage -> 102
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is BotViewHolder -> {
                    (items[position] as ChatMessage.AssistantMessage).let { message ->
                        // Only the first assistant message shows the avatar
                        if (holder.adapterPosition == 0) {
                            // Holders are recycled, so the else branch must hide an avatar that a
                            // reused holder may still show; the image is the avatar triple's third
                            // value.
                            holder.itemView.findViewById<ImageView>(R.id.assistantAvatar)
                                .setImageResource(avatar.third)
                            holder.itemView.findViewById<ImageView>(R.id.assistantAvatar)
                                .show()
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.assistantAvatar)
                                .hide()
                        }
                        holder.itemView.findViewById<TextView>(R.id.assistantMessage)
                            .setSpannedText(message.message)
                    }
                }
                is UserViewHolder -> {
                    (items[position] as ChatMessage.UserMessage).let { message ->
                        holder.itemView.findViewById<TextView>(R.id.userMessage)
                            .setSpannedText(message.message)
                    }
                }
                is LoadingViewHolder -> {
                    // A loader row has nothing to bind; the cast only checks the item type.
                    items[position] as ChatMessage.LoadingMessage
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                100 -> BotViewHolder(parent.inflate(R.layout.item_bot_chat))
                101 -> UserViewHolder(parent.inflate(R.layout.item_user_chat))
                else -> LoadingViewHolder(parent.inflate(R.layout.item_loader))
            }
        }
    }
}
