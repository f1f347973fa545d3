package ru.velnevan.app.ui.date_picker

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/*
 * The values of one drum. selectedIndex is the adapter position of the selected value, which is
 * its index plus one for the drum's top shift row.
 */

class Days(val days: List<DrumRecyclerViewAdapter.Model.Value>, val selectedIndex: Int)

class Months(val months: List<DrumRecyclerViewAdapter.Model.Value>, val selectedIndex: Int)

class Years(val years: List<DrumRecyclerViewAdapter.Model.Value>, val selectedIndex: Int)
