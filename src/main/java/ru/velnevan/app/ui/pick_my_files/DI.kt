/*
 * chatId and secondOpinion are destructured from the parameters in that order; the rest come from
 * the graph.
 */
package ru.velnevan.app.ui.pick_my_files

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val pickMyFilesScreenModule = module {
    viewModel { (chatId: Long, secondOpinion: Boolean) ->
        PickMyFilesViewModel(chatId, secondOpinion, get(), get(), get())
    }
}
