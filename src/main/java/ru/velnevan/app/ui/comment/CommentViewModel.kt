/*
 * Declares no state or behaviour and serves as CommentPopup's view model type.
 */
package ru.velnevan.app.ui.comment

import androidx.lifecycle.ViewModel

class CommentViewModel : ViewModel()
