/*
 * Koin module that builds a new ResultViewModel and ResultToPresModelMapper on each request for
 * the result screen.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import org.koin.dsl.module

val resultFragmentModule = module {
    factory<ResultViewModel> {
        ResultViewModel(get(), get(), get(), get(), get(), get(), get(), get())
    }
    factory { ResultToPresModelMapper() }
}
