/*
 * type defaults to null, so callers may leave out the MetricType.
 */
package ru.velnevan.app.services.support_phones

import ru.velnevan.analytics.MetricType

interface ShowSupportPhonesService {
    fun showSupportPhonesSelector(type: MetricType? = null)
}
