/*
 * Carries optional custom enter, exit and pop animations for showing a screen.
 */
package ru.velnevan.base.screens_manager

class ShowScreenSettings(
  val customAnimation: CustomAnimation? = null
) {
    class CustomAnimation(val enter: Int, val exit: Int, val popEnter: Int, val popExit: Int)
}
