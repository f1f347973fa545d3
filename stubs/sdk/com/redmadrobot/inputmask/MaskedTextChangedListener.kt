// Stand-in for the input-mask library (com.redmadrobot:input-mask-android), which no registry
// serves: a TextWatcher that formats an EditText's text to a mask and reports the result.
// Mask syntax as the app uses it: characters in square brackets are slots ("0" a digit, "9" an
// optional digit, "A" a letter, "_" a letter or digit); every other character is literal, e.g.
// "+7 ([000]) [000]-[00]-[00]".
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(
    format: String,
    private val field: EditText,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private class Element(val char: Char, val slot: Boolean)

    private class Result(val formatted: String, val extracted: String, val filled: Boolean, val caret: Int)

    private val elements: List<Element> = parse(format)
    private var deleting = false
    private var updating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!updating) deleting = count < before
    }

    override fun afterTextChanged(s: Editable?) {
        if (updating || s == null) return
        val text = s.toString()
        val caret = field.selectionEnd.takeIf { it in 0..text.length } ?: text.length
        val result = apply(text, caret, autocomplete = !deleting)
        if (result.formatted != text) {
            updating = true
            try {
                s.replace(0, s.length, result.formatted)
            } finally {
                updating = false
            }
            field.setSelection(result.caret.coerceIn(0, field.text.length))
        }
        valueListener?.onTextChanged(result.filled, result.extracted, result.formatted)
    }

    /**
     * Walks the mask over the text: a literal takes the same character from the text or is
     * inserted while input remains (or, with [autocomplete], up to the next slot); a slot takes
     * the next character of the text that fits it, skipping the ones that do not.
     */
    private fun apply(text: String, caret: Int, autocomplete: Boolean): Result {
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var newCaret = 0
        var stop = elements.size
        for ((index, element) in elements.withIndex()) {
            if (!element.slot) {
                when {
                    i < text.length && text[i] == element.char -> {
                        formatted.append(element.char)
                        i++
                        if (i <= caret) newCaret = formatted.length
                    }
                    i < text.length || (autocomplete && formatted.isNotEmpty()) -> formatted.append(element.char)
                    else -> {
                        stop = index
                        break
                    }
                }
                continue
            }
            while (i < text.length && !fits(element.char, text[i])) i++
            if (i >= text.length) {
                stop = index
                break
            }
            formatted.append(text[i])
            extracted.append(text[i])
            i++
            if (i <= caret) newCaret = formatted.length
        }
        val filled = elements.subList(stop, elements.size).none { it.slot && it.char != '9' }
        if (caret >= text.length) newCaret = formatted.length
        return Result(formatted.toString(), extracted.toString(), filled, newCaret)
    }

    private fun fits(slot: Char, c: Char): Boolean = when (slot) {
        '0', '9' -> c.isDigit()
        'A' -> c.isLetter()
        else -> c.isLetterOrDigit()
    }

    private companion object {
        fun parse(format: String): List<Element> {
            val elements = mutableListOf<Element>()
            var inSlot = false
            for (c in format) {
                when {
                    c == '[' && !inSlot -> inSlot = true
                    c == ']' && inSlot -> inSlot = false
                    else -> elements.add(Element(c, inSlot))
                }
            }
            return elements
        }
    }
}
