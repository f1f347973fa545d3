/*
 * Shows product entries and an add-product entry in one RecyclerView, choosing a view holder by
 * each item's subtype. getItemViewType turns the entry in data into a private constant, and
 * onCreateViewHolder builds the matching holder from it. onBindViewHolder then hands that holder
 * the current click callback.
 */
package ru.velnevan.app.ui.main.settings_old

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.main.settings_old.profile_product_view_holders.AddProductViewHolder
import ru.velnevan.app.ui.main.settings_old.profile_product_view_holders.ProductViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class ProductItemsAdapter : BaseDataAdapter<ProfilePresModel.ProductListItem, RecyclerView.ViewHolder>() {

    /**
     * Both callbacks start as no-ops and are read at bind time, so rows already on screen keep
     * whichever lambda was set when they were bound.
     */
    var onProductClicked :(ProfilePresModel.ProductListItem.ProductItem) -> Unit = {}
    var onAddProductClicked : () ->  Unit = {}

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so ProductListItem is a sealed type with these two
        // subtypes; adding a subtype needs a new branch here.
        return when(data[position]){
            is ProfilePresModel.ProductListItem.ProductItem -> VIEW_TYPE_PRODUCT
            is ProfilePresModel.ProductListItem.AddProductItem -> VIEW_TYPE_ADD_PRODUCT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the two constants from getItemViewType arrive here; any other value throws.
        return when(viewType){
            VIEW_TYPE_PRODUCT -> ProductViewHolder(parent)
            VIEW_TYPE_ADD_PRODUCT -> AddProductViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when {
            item is ProfilePresModel.ProductListItem.ProductItem && holder is ProductViewHolder -> {
                holder.onClicked = onProductClicked
                holder.bind(item)
            }
            // The add entry carries no data to show, so only its click callback is set and bind is
            // never called.
            holder is AddProductViewHolder -> {
                holder.onClicked = onAddProductClicked
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_PRODUCT = 1
        private const val VIEW_TYPE_ADD_PRODUCT = 2
    }

}
