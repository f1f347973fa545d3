/*
 * Koin module; params[0] is orderId, params[1] is doctorId, the rest are injected.
 */
package ru.velnevan.app.ui.review_assistant

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val reviewAssistantPopupModule = module {
    viewModel { params -> ReviewAssistantViewModel(params[0], params[1], get(), get()) }
}
