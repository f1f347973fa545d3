/*
 * Forwards autofill and handwriting calls to View methods on Material TextInputLayout and
 * SearchBar; each method takes the receiver as its first argument and passes everything else
 * through unchanged, holding no state.
 */
package com.google.firebase

import android.view.ViewStructure
import android.view.autofill.AutofillId
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout

// Wrappers around newer platform view APIs so that callers reference them from one place.
object TimestampExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun getAutofillId(textInputLayout: TextInputLayout): AutofillId? {
        return textInputLayout.getAutofillId()
    }

    /**
     * The four floats reach the platform in left, top, right, bottom order, so reordering them
     * here changes which edge each offset widens.
     */
    @JvmStatic
    fun setHandwritingBoundsOffsets(searchBar: SearchBar, f: Float, f2: Float, f3: Float, f4: Float) {
        searchBar.setHandwritingBoundsOffsets(f, f2, f3, f4)
    }

    @JvmStatic
    fun setHandwritingDelegatorCallback(searchBar: SearchBar, runnable: Runnable?) {
        searchBar.setHandwritingDelegatorCallback(runnable)
    }

    /**
     * i is passed on as the autofill flags value without checking.
     */
    @JvmStatic
    fun onProvideAutofillStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, i: Int) {
        textInputLayout.onProvideAutofillStructure(viewStructure, i)
    }

    @JvmStatic
    fun onProvideAutofillVirtualStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, i: Int) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i)
    }
}
