package ru.velnevan.data.api.network.models

/**
 * Colour slots of the server palette. id is the value of the theme_*_color_code attrs in layouts
 * (0 means none); code is the palette entry's code on the server.
 */
enum class ColorCodes(val id: Int, val code: String) {
    LEAD1(1, "lead1"),
    LEAD2(2, "lead2"),
    LEAD3(3, "lead3"),
    LEAD4(4, "lead4"),
    COAL1(5, "coal1"),
    COAL2(6, "coal2"),
    COAL3(7, "coal3"),
    COAL4(8, "coal4"),
    COAL5(9, "coal5"),
    COAL6(10, "coal6"),
    COAL7(11, "coal7"),
    COAL8(12, "coal8"),
    POLLAR1(13, "pollar1"),
    POLLAR2(14, "pollar2"),
    POLLAR3(15, "pollar3"),
    POLLAR4(16, "pollar4"),
    POLLAR5(17, "pollar5"),
    POLLAR6(18, "pollar6"),
    POLLAR7(19, "pollar7"),
    COLOR1(20, "color1"),
    COLOR2(21, "color2"),
    COLOR3(22, "color3"),
    COLOR4(23, "color4"),
    ACCENT1(24, "accent1"),
    ACCENT2(25, "accent2"),
    ACCENT3(26, "accent3"),
    ACCENT4(27, "accent4"),
    ACCENT5(28, "accent5"),
    ACCENT6(29, "accent6")
}

fun Int.getThemeColorCodeById(): ColorCodes? = ColorCodes.values().firstOrNull { it.id == this }
