/*
 * Hosts a vertical form of question views and turns any edit in them into a fresh list of every
 * answer. Answers come from direct children implementing TelecheckAnswersProvider, and getAnswers
 * rebuilds the whole list on each call. onViewAdded links each child's change notifications to
 * onFormChangedListener. A listener assigned later still receives events from children added
 * earlier.
 */
package ru.velnevan.views.telecheckup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import ru.velnevan.data.api.network.models.TelecheckupAnswer

class FormViewGroup @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    /**
     * Receives the complete answer list on each change, not only the changed question.
     */
    var onFormChangedListener: (List<TelecheckupAnswer>) -> Unit = {}

    init {
        orientation = VERTICAL
    }

    /**
     * Only direct children are read, in layout order, and null answers are left out.
     */
    fun getAnswers(): List<TelecheckupAnswer> = this
        .children
        .filterIsInstance(TelecheckAnswersProvider::class.java)
        .mapNotNull { it.getAnswer() }
        .toList()

    /**
     * Runs for each child added to this group, so views nested deeper are not hooked up here.
     */
    override fun onViewAdded(child: View?) {
        child?.let {
            when (it) {
                is TextInputFormItemView -> {
                    // Adds a watcher rather than replacing one, so the child's own listeners stay
                    // active.
                    it.getInput()?.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            onFormChangedListener.invoke(getAnswers())
                        }
                    })
                }

                is CheckboxesFormItemView -> {
                    // Overwrites any onAnswersChanged that was set on the child before it was
                    // added.
                    it.onAnswersChanged = {
                        onFormChangedListener.invoke(getAnswers())
                    }
                }

                is RadioButtonsFormItemView -> {
                    it.onAnswersChanged = {
                        onFormChangedListener.invoke(getAnswers())
                    }
                }
            }
        }
    }
}
