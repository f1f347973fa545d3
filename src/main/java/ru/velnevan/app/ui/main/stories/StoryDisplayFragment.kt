/*
 * Runs one story page from its arguments. onViewCreated builds one bar per frame and restores the
 * saved frame index, and onResume shows that frame. Each shown frame schedules the next through a
 * main-thread handler while an animator fills its bar. onPause stops both and saves the index
 * under the pager position, so a page the pager rebuilds reopens where it stopped. Moves past
 * either end of the story, and closing, go to the host through PageViewOperator.
 */
package ru.velnevan.app.ui.main.stories

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf

/**
 * One story: its frames one after another, each for FRAME_DURATION, with a progress bar per
 * frame. A tap on the left half goes back, on the right half forward; past either end the
 * pager's previous or next story opens. The frame reached is kept in StoriesActivity.progressState.
 */
class StoryDisplayFragment : Fragment(R.layout.f_story_display) {

    /**
     * Keys this page's saved frame in StoriesActivity.progressState; missing arguments fall back
     * to 0.
     */
    private val position by lazy { arguments?.getInt(ARG_POSITION) ?: 0 }

    /**
     * The typed getParcelable exists from API 33; older versions use the deprecated untyped call.
     */
    private val story: Story? by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(ARG_STORY, Story::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(ARG_STORY)
        }
    }

    /**
     * Null when the host does not implement PageViewOperator. Then moving past either end, the
     * action button and close do nothing.
     */
    private var pageViewOperator: PageViewOperator? = null
    private var frameIndex = 0
    /**
     * Makes onReadStory fire once per fragment instance, not on each resume.
     */
    private var isRead = false
    /**
     * Posts to the main looper, so nextFrame runs on the UI thread; showNext is the only runnable
     * posted and removed.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val showNext = Runnable { nextFrame() }
    private var progressAnimator: ObjectAnimator? = null

    private var ivImage: ImageView? = null
    private var vgProgress: LinearLayout? = null
    private var tvTitle: TextView? = null
    private var tvText: TextView? = null
    private var bAction: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageViewOperator = context as? PageViewOperator
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivImage = view.findViewById(R.id.ivImage)
        vgProgress = view.findViewById(R.id.vgProgress)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvText = view.findViewById(R.id.tvText)
        bAction = view.findViewById(R.id.bAction)

        view.findViewById<View>(R.id.vBack).setOnClickListener { previousFrame() }
        view.findViewById<View>(R.id.vNext).setOnClickListener { nextFrame() }
        view.findViewById<View>(R.id.bClose).setOnClickListener { pageViewOperator?.closeStories() }

        // One bar per frame, each with weight 1 and zero width so the bars share the row equally.
        // A story without frames gets no bars.
        story?.frames?.forEach { _ ->
            vgProgress?.addView(
                ProgressBar(view.context, null, android.R.attr.progressBarStyleHorizontal).apply {
                    max = PROGRESS_MAX
                },
                LinearLayout.LayoutParams(0, 4.dp(context), 1f).apply {
                    marginStart = 2.dp(context)
                    marginEnd = 2.dp(context)
                }
            )
        }
        // A frame saved in onPause under this position is restored; a first visit starts at 0.
        frameIndex = StoriesActivity.progressState.get(position, 0)
    }

    override fun onResume() {
        super.onResume()
        resumeCurrentStory()
    }

    override fun onPause() {
        // Stops the timer and the animator before saving, so no frame advances while the page is
        // not resumed.
        stopFrame()
        StoriesActivity.progressState.put(position, frameIndex)
        super.onPause()
    }

    /**
     * Shows the current frame again from its start; the story counts as read once shown.
     */
    fun resumeCurrentStory() {
        // Without a story in the arguments, nothing is shown and no read is reported.
        val story = story ?: return
        if (!isRead) {
            isRead = true
            pageViewOperator?.onReadStory(story.id)
        }
        showFrame()
    }

    private fun showFrame() {
        // Stops first, so a tap mid-frame cancels the pending advance and the running bar before
        // new ones start.
        stopFrame()
        val frame = story?.frames?.getOrNull(frameIndex)
        ivImage?.let { Glide.with(it).load(frame?.imageUrl).into(it) }
        // A frame without its own title shows the story's title.
        tvTitle?.text = frame?.title ?: story?.title
        tvText?.text = frame?.text
        bAction?.text = frame?.buttonText
        // The action button is hidden when the frame has no link.
        bAction?.goneIf(frame?.link.isNullOrEmpty())
        bAction?.setOnClickListener { frame?.link?.let { pageViewOperator?.onStoryActionClicked(it) } }

        // Bars before the current frame are full and later ones empty. E.g. at frameIndex 2 of 4,
        // bars 0 and 1 show 100 and bars 2 and 3 show 0; then bar 2 fills over FRAME_DURATION.
        vgProgress?.let { bars ->
            for (index in 0 until bars.childCount) {
                (bars.getChildAt(index) as ProgressBar).progress = if (index < frameIndex) PROGRESS_MAX else 0
            }
            (bars.getChildAt(frameIndex) as? ProgressBar)?.let { bar ->
                progressAnimator = ObjectAnimator.ofInt(bar, "progress", 0, PROGRESS_MAX).apply {
                    duration = FRAME_DURATION
                    start()
                }
            }
        }
        // The advance is timed by the handler, not by the animator ending; both run for
        // FRAME_DURATION side by side.
        handler.postDelayed(showNext, FRAME_DURATION)
    }

    private fun stopFrame() {
        handler.removeCallbacks(showNext)
        progressAnimator?.cancel()
    }

    private fun nextFrame() {
        // On the last frame the host moves to the next story. With no frames at all, size 0 minus
        // 1 gives -1, so the host also moves on.
        if (frameIndex < (story?.frames?.size ?: 0) - 1) {
            frameIndex++
            showFrame()
        } else {
            pageViewOperator?.nextPageView()
        }
    }

    private fun previousFrame() {
        // On the first frame the host moves back to the previous story.
        if (frameIndex > 0) {
            frameIndex--
            showFrame()
        } else {
            pageViewOperator?.backPageView()
        }
    }

    companion object {
        private const val ARG_POSITION = "ARG_POSITION"
        private const val ARG_STORY = "ARG_STORY"
        /**
         * Five seconds per frame, for both the timer and the bar animation.
         */
        private const val FRAME_DURATION = 5000L
        private const val PROGRESS_MAX = 100

        /**
         * Position and story travel in the arguments, so a fragment the pager recreates gets them
         * back.
         */
        fun newInstance(position: Int, story: Story) = StoryDisplayFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_POSITION, position)
                putParcelable(ARG_STORY, story)
            }
        }
    }
}
