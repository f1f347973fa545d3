/*
 * Pager adapter for a fixed array of image urls. Each position gets a fragment that carries its
 * url in its arguments, and the fragment loads that url with Glide into a full-size image view.
 */
package ru.velnevan.app.ui.image_page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide

/**
 * One page per url; each page shows its picture fitted to the screen.
 */
class ImagePageAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val urls: Array<String>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = urls.size

    /**
     * The url goes into the arguments, not a constructor, so it survives when the system recreates
     * the fragment.
     */
    override fun createFragment(position: Int): Fragment = ImagePageFragment().apply {
        arguments = bundleOf(ARG_URL to urls[position])
    }

    /**
     * Nested rather than inner and takes no constructor arguments, because the system must be able
     * to create the fragment.
     */
    class ImagePageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ImageView(inflater.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Glide.with(this) ties the load to this fragment's lifecycle. The cast holds because
            // onCreateView returns an ImageView.
            Glide.with(this).load(arguments?.getString(ARG_URL)).into(view as ImageView)
        }
    }

    private companion object {
        const val ARG_URL = "ARG_URL"
    }
}
