/*
 * Shows a swipeable set of stories in a pager, built from a list of Story objects and a start
 * index passed in the launching Intent. onCreate registers a lifecycle observer and reads the
 * start page, preferring saved state over the intent. It then inflates the layout and calls
 * setUpPager, which attaches StoryPagerAdapter, the cube transformer and a page listener. The
 * PageViewOperator callbacks move between pages by animating a fake drag, finish the activity past
 * the last page, or pass read and link events on to the view model and ScreenUtils. currentPage is
 * shared by the page listener, currentFragment and onSaveInstanceState.
 */
package ru.velnevan.app.ui.main.stories

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseIntArray
import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.utils.ScreenUtils
import ru.velnevan.base.R
import ru.velnevan.domain.observer.StoryScreenActiveObserver
import ru.velnevan.utils.CubeOutTransformer
import ru.velnevan.utils.setEnterTransition
import ru.velnevan.views.story_view.FixedViewPager

class StoriesActivity : AppCompatActivity(), PageViewOperator {

    private var currentPage = 0
    private lateinit var pagerAdapter: StoryPagerAdapter
    private var viewPager: FixedViewPager? = null

    private val viewModel by viewModel<StoriesViewModel>()

    /**
     * Read lazily from the intent on first access, with an empty list when the extra is missing;
     * on API 33 and above the typed overload is used.
     */
    val stories: ArrayList<Story> by lazy {
        return@lazy if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayListExtra(KEY_STORIES, Story::class.java) ?: arrayListOf()
        } else {
            intent.getParcelableArrayListExtra<Story>(KEY_STORIES) ?: arrayListOf()
        }
    }

    private val storyScreenActiveObserver by inject<StoryScreenActiveObserver>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(storyScreenActiveObserver.lifecycleStoriesActiveObserver)
        setEnterTransition(this, R.transition.stories_transition)
        // Saved state wins, so after recreation the page the user was on comes back instead of the
        // original start index; both sources default to 0.
        currentPage = savedInstanceState?.getInt(KEY_START_POSITION, 0)
            ?: intent.getIntExtra(KEY_START_POSITION, 0)
        setContentView(ru.velnevan.app.R.layout.a_story)

        viewPager = findViewById<FixedViewPager>(ru.velnevan.app.R.id.viewPager)

        // Must run after setContentView and findViewById, since setUpPager configures the pager
        // found here.
        setUpPager()
    }

    override fun backPageView() {
        viewPager?.let {
            // At index 0 nothing happens, so going back never leaves the screen.
            if (it.currentItem > 0) {
                try {
                    fakeDrag(isNext = false)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun nextPageView() {
        viewPager?.let {
            // With 3 stories at index 2, 2 + 1 >= 3, so the activity finishes instead of dragging;
            // a pager with no adapter counts as 0 items and also finishes, and a null pager
            // returns through the elvis.
            if ((it.currentItem + 1) >= (it.adapter?.count ?: 0)) {
                // there is no next story so closing activity
                finish()
                return
            }
        } ?: return

        try {
            fakeDrag(isNext = true)
        } catch (e: Exception) {
        }
    }

    override fun checkLastStory() {
        val viewPager = viewPager ?: return
        if (viewPager.currentItem == (viewPager.adapter?.count ?: return)) {
        }
    }

    private fun setUpPager() {
        preLoadStories(stories)
        pagerAdapter = StoryPagerAdapter(supportFragmentManager, stories)

        viewPager?.apply {
            adapter = pagerAdapter
            // Set after the adapter so the index refers to its pages.
            currentItem = currentPage
            setPageTransformer(true, CubeOutTransformer())
            addOnPageChangeListener(object : PageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps currentPage matching the shown page for currentFragment and
                    // onSaveInstanceState.
                    currentPage = position
                }

                // When a swipe is released and the pager snaps back, the story on the current page
                // resumes.
                override fun onPageScrollCanceled() {
                    currentFragment()?.resumeCurrentStory()
                }
            })
        }

    }

    private fun preLoadStories(storyUserList: ArrayList<Story>) {
        val images: ArrayList<String> = ArrayList()
        val videos: ArrayList<String> = ArrayList()
        for (storyUser in storyUserList) {
            for (frame in storyUser.frames) {
                if (frame.isVideo) {
                    videos.add(frame.imageUrl)
                } else {
                    images.add(frame.imageUrl)
                }
            }
        }
    }

    private fun currentFragment(): StoryDisplayFragment? {
        val viewPager = viewPager
        return if (viewPager != null) {
            // Asks the adapter for the fragment it holds at currentPage inside this pager.
            pagerAdapter.findFragmentByPosition(viewPager, currentPage) as StoryDisplayFragment
        } else {
            null
        }
    }

    /**
     * Pixel value from the previous animation frame; 0 also means no fake drag is running, which
     * keeps two drags from overlapping.
     */
    private var prevDragPosition = 0

    private fun fakeDrag(isNext: Boolean) {
        val viewPager = viewPager ?: return
        if (prevDragPosition == 0) {
            if (viewPager.beginFakeDrag()) {
                // Runs from 0 to the pager width over 400 ms, and each frame drags only by the
                // change since the previous frame.
                val animator = ValueAnimator.ofInt(0, viewPager.width)
                animator.duration = 400L
                animator.interpolator = FastOutSlowInInterpolator()
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Called on both end and cancel: the drag is closed if still active and
                        // prevDragPosition is reset to 0, so the next fakeDrag can start.
                        animator.removeAllUpdateListeners()
                        if (viewPager.isFakeDragging) {
                            viewPager.endFakeDrag()
                        }
                        prevDragPosition = 0
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animator.removeAllUpdateListeners()
                        if (viewPager.isFakeDragging) {
                            viewPager.endFakeDrag()
                        }
                        prevDragPosition = 0
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                animator.addUpdateListener {
                    if (viewPager.isFakeDragging) {
                        val dragPosition = it.animatedValue as Int
                        // For a 1080-pixel pager with frames at 0, 300 and 700, a next drag moves
                        // by -300 and then -400, pulling the following page in; a back drag uses
                        // the same amounts as positive values.
                        val dragOffset =
                            (dragPosition - prevDragPosition) * (if (isNext) -1 else 1)
                        prevDragPosition = dragPosition
                        viewPager.fakeDragBy(dragOffset.toFloat())
                    }
                }
                animator.start()
            }
        }
    }

    override fun onStoryActionClicked(url: String) {
        // Closes the stories screen, then hands the url to ScreenUtils.linkHandler with this
        // activity as context.
        finish()
        ScreenUtils.linkHandler(this, url)
    }

    override fun onReadStory(id: Int) {
        viewModel.setReadStory(id)
    }

    override fun closeStories() {
        finish()
    }

    companion object {
        fun newIntent(context: Context, stories: List<Story>, startStoryPosition: Int) =
            Intent(context, StoriesActivity::class.java).apply {
                // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
                // only that type.
                putParcelableArrayListExtra(KEY_STORIES, ArrayList(stories))
                putExtra(KEY_START_POSITION, startStoryPosition)
            }

        private const val KEY_START_POSITION = "KEY_START_POSITION"
        private const val KEY_STORIES = "KEY_STORIES"
        /**
         * Lives in the companion object, so a single instance is shared by every StoriesActivity
         * for the life of the process.
         */
        val progressState = SparseIntArray()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            // Uses the same key that onCreate reads from saved state.
            putInt(KEY_START_POSITION, currentPage)
        }
        super.onSaveInstanceState(outState)
    }
}
