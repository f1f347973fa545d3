/*
 * Produces GradientDrawable backgrounds and resolves color ints for ColorCodes values. Every color
 * lookup first asks a MobilePalettesInteractor, which is fetched once from Koin, and falls back to
 * a bundled color resource whenever that chained call yields null. The drawable builders differ
 * only in shape, corner radius, and fill versus stroke, and in whether colors come through a
 * View's context or a plain Context. The only shared state is the lazily resolved interactor, so
 * the first color lookup from any builder triggers the Koin resolution for all later calls.
 */
package ru.velnevan.domain.interactor.mobile_palettes

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.utils.dp
import ru.velnevan.utils.dpf
import ru.velnevan.utils.getColorCompat

/**
 * The object implements KoinComponent so it can reach the global Koin instance without being
 * injected itself. Callers use it statically from views and contexts.
 */
object PaletteUtils : KoinComponent {

    // Resolved lazily; stays null when the interactor can't be obtained from Koin
    @OptIn(KoinInternalApi::class)
    private val paletteInteractor by lazy {
        // Any Exception thrown during resolution is swallowed here and turned into null. Kotlin's
        // lazy caches that null like any other value, so a failed first lookup is never retried.
        // For example, if Koin is not yet started when the first color is requested, every later
        // call uses only the resource fallbacks.
        return@lazy try {
            val component: KoinComponent = this@PaletteUtils
            // As declared, this object is a KoinComponent but not a KoinScopeComponent. The check
            // therefore always takes the root scope branch, reading it from the Koin instance's
            // scope registry.
            val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
            // If Koin has no definition for MobilePalettesInteractor in that scope, get throws.
            // The catch below handles it.
            scope.get<MobilePalettesInteractor>(MobilePalettesInteractor::class)
        } catch (e: Exception) {
            // The stack trace is printed before falling back, so a missing interactor shows in the
            // logs instead of failing silently.
            e.printStackTrace()
            null
        }
    }

    /**
     * The fill color comes from findColorToView, so it reads resources through the view's own
     * context. No size is set, so the oval takes whatever bounds the drawable is given when it is
     * drawn.
     */
    fun drawableOvalView(view: View, code: ColorCodes): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        gradientDrawable.setColor(findColorToView(view, code))
        return gradientDrawable
    }

    /**
     * The shape is left at GradientDrawable's default rectangle, with no corner radius, so the
     * corners are square.
     */
    fun drawableView(view: View, code: ColorCodes): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(findColorToView(view, code))
        return gradientDrawable
    }

    /**
     * The radius is converted with dpf against the given context before being applied, so callers
     * pass it in dpf's input unit rather than in pixels. The default of 0 gives square corners.
     */
    fun drawableContext(context: Context, code: ColorCodes, radius: Int = 0): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = radius.dpf(context)
        gradientDrawable.setColor(findColor(context, code))
        return gradientDrawable
    }

    fun drawableOval(context: Context, code: ColorCodes): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        gradientDrawable.setColor(findColor(context, code))
        return gradientDrawable
    }

    /**
     * Only a stroke is set and no fill color, so the oval's interior stays unfilled and only the
     * ring is drawn. The size is converted with dp against the view's context before it becomes
     * the stroke width.
     */
    fun drawableOvalStrokeView(view: View, size: Int, code: ColorCodes): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        gradientDrawable.setStroke(size.dp(view.context), findColorToView(view, code))
        return gradientDrawable
    }


    /**
     * This is the Context-based twin of drawableOvalStrokeView. It produces an unfilled oval whose
     * stroke width is size converted by dp, colored via findColor.
     */
    fun drawableOvalStroke(context: Context, size: Int, code: ColorCodes): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.OVAL
        gradientDrawable.setStroke(size.dp(context), findColor(context, code))
        return gradientDrawable
    }


    /**
     * The when is used as the return expression and has no else branch, so it must stay exhaustive
     * over ColorCodes. Adding a new code fails compilation until a branch is added here and in
     * findColorToView. Each branch forwards the same code it matched, so the fallback resource is
     * the only per-code difference.
     */
    fun findColor(context: Context, code: ColorCodes): Int {
        return when (code) {
            // Trace for LEAD1: the interactor's value is returned when the chained call is
            // non-null. Otherwise, for example when the interactor failed to resolve, the result
            // is R.color.lead_1 read through getColorCompat. Reading paletteInteractor here is
            // what triggers the lazy Koin lookup on first use.
            ColorCodes.LEAD1 -> paletteInteractor?.findColor(ColorCodes.LEAD1)
                ?: context.getColorCompat(R.color.lead_1)

            ColorCodes.LEAD2 -> paletteInteractor?.findColor(ColorCodes.LEAD2)
                ?: context.getColorCompat(R.color.lead_2)

            ColorCodes.LEAD3 -> paletteInteractor?.findColor(ColorCodes.LEAD3)
                ?: context.getColorCompat(R.color.lead_3)

            ColorCodes.LEAD4 -> paletteInteractor?.findColor(ColorCodes.LEAD4)
                ?: context.getColorCompat(R.color.lead_4)

            ColorCodes.COAL1 -> paletteInteractor?.findColor(ColorCodes.COAL1)
                ?: context.getColorCompat(R.color.coal_1)

            ColorCodes.COAL2 -> paletteInteractor?.findColor(ColorCodes.COAL2)
                ?: context.getColorCompat(R.color.coal_2)

            ColorCodes.COAL3 -> paletteInteractor?.findColor(ColorCodes.COAL3)
                ?: context.getColorCompat(R.color.coal_3)

            ColorCodes.COAL4 -> paletteInteractor?.findColor(ColorCodes.COAL4)
                ?: context.getColorCompat(R.color.coal_4)

            ColorCodes.COAL5 -> paletteInteractor?.findColor(ColorCodes.COAL5)
                ?: context.getColorCompat(R.color.coal_5)

            ColorCodes.COAL6 -> paletteInteractor?.findColor(ColorCodes.COAL6)
                ?: context.getColorCompat(R.color.coal_6)

            ColorCodes.COAL7 -> paletteInteractor?.findColor(ColorCodes.COAL7)
                ?: context.getColorCompat(R.color.coal_7)

            ColorCodes.COAL8 -> paletteInteractor?.findColor(ColorCodes.COAL8)
                ?: context.getColorCompat(R.color.coal_8)

            // The POLLAR codes fall back to resources spelled polarr_, so a rename has to search
            // for both spellings.
            ColorCodes.POLLAR1 -> paletteInteractor?.findColor(ColorCodes.POLLAR1)
                ?: context.getColorCompat(R.color.polarr_1)

            ColorCodes.POLLAR2 -> paletteInteractor?.findColor(ColorCodes.POLLAR2)
                ?: context.getColorCompat(R.color.polarr_2)

            ColorCodes.POLLAR3 -> paletteInteractor?.findColor(ColorCodes.POLLAR3)
                ?: context.getColorCompat(R.color.polarr_3)

            ColorCodes.POLLAR4 -> paletteInteractor?.findColor(ColorCodes.POLLAR4)
                ?: context.getColorCompat(R.color.polarr_4)

            ColorCodes.POLLAR5 -> paletteInteractor?.findColor(ColorCodes.POLLAR5)
                ?: context.getColorCompat(R.color.polarr_5)

            ColorCodes.POLLAR6 -> paletteInteractor?.findColor(ColorCodes.POLLAR6)
                ?: context.getColorCompat(R.color.polarr_6)

            ColorCodes.POLLAR7 -> paletteInteractor?.findColor(ColorCodes.POLLAR7)
                ?: context.getColorCompat(R.color.polarr_7)

            ColorCodes.COLOR1 -> paletteInteractor?.findColor(ColorCodes.COLOR1)
                ?: context.getColorCompat(R.color.color_1)

            ColorCodes.COLOR2 -> paletteInteractor?.findColor(ColorCodes.COLOR2)
                ?: context.getColorCompat(R.color.color_2)

            ColorCodes.COLOR3 -> paletteInteractor?.findColor(ColorCodes.COLOR3)
                ?: context.getColorCompat(R.color.color_3)

            ColorCodes.COLOR4 -> paletteInteractor?.findColor(ColorCodes.COLOR4)
                ?: context.getColorCompat(R.color.color_4)

            ColorCodes.ACCENT1 -> paletteInteractor?.findColor(ColorCodes.ACCENT1)
                ?: context.getColorCompat(R.color.accent_1)

            ColorCodes.ACCENT2 -> paletteInteractor?.findColor(ColorCodes.ACCENT2)
                ?: context.getColorCompat(R.color.accent_2)

            ColorCodes.ACCENT3 -> paletteInteractor?.findColor(ColorCodes.ACCENT3)
                ?: context.getColorCompat(R.color.accent_3)

            ColorCodes.ACCENT4 -> paletteInteractor?.findColor(ColorCodes.ACCENT4)
                ?: context.getColorCompat(R.color.accent_4)

            ColorCodes.ACCENT5 -> paletteInteractor?.findColor(ColorCodes.ACCENT5)
                ?: context.getColorCompat(R.color.accent_5)

            ColorCodes.ACCENT6 -> paletteInteractor?.findColor(ColorCodes.ACCENT6)
                ?: context.getColorCompat(R.color.accent_6)
        }
    }

    /**
     * This table mirrors findColor branch for branch; only the fallback reads resources through
     * view.context. Any change to a code-to-resource pairing must be made in both tables, or views
     * and contexts will show different fallback colors.
     */
    fun findColorToView(view: View, code: ColorCodes): Int {
        return when (code) {
            // The interactor is consulted first, exactly as in findColor. The resource is only
            // read when the chained call gives null.
            ColorCodes.LEAD1 -> paletteInteractor?.findColor(ColorCodes.LEAD1)
                ?: view.context.getColorCompat(R.color.lead_1)

            ColorCodes.LEAD2 -> paletteInteractor?.findColor(ColorCodes.LEAD2)
                ?: view.context.getColorCompat(R.color.lead_2)

            ColorCodes.LEAD3 -> paletteInteractor?.findColor(ColorCodes.LEAD3)
                ?: view.context.getColorCompat(R.color.lead_3)

            ColorCodes.LEAD4 -> paletteInteractor?.findColor(ColorCodes.LEAD4)
                ?: view.context.getColorCompat(R.color.lead_4)

            ColorCodes.COAL1 -> paletteInteractor?.findColor(ColorCodes.COAL1)
                ?: view.context.getColorCompat(R.color.coal_1)

            ColorCodes.COAL2 -> paletteInteractor?.findColor(ColorCodes.COAL2)
                ?: view.context.getColorCompat(R.color.coal_2)

            ColorCodes.COAL3 -> paletteInteractor?.findColor(ColorCodes.COAL3)
                ?: view.context.getColorCompat(R.color.coal_3)

            ColorCodes.COAL4 -> paletteInteractor?.findColor(ColorCodes.COAL4)
                ?: view.context.getColorCompat(R.color.coal_4)

            ColorCodes.COAL5 -> paletteInteractor?.findColor(ColorCodes.COAL5)
                ?: view.context.getColorCompat(R.color.coal_5)

            ColorCodes.COAL6 -> paletteInteractor?.findColor(ColorCodes.COAL6)
                ?: view.context.getColorCompat(R.color.coal_6)

            ColorCodes.COAL7 -> paletteInteractor?.findColor(ColorCodes.COAL7)
                ?: view.context.getColorCompat(R.color.coal_7)

            ColorCodes.COAL8 -> paletteInteractor?.findColor(ColorCodes.COAL8)
                ?: view.context.getColorCompat(R.color.coal_8)

            // The same POLLAR to polarr_ fallback spelling applies here as in findColor.
            ColorCodes.POLLAR1 -> paletteInteractor?.findColor(ColorCodes.POLLAR1)
                ?: view.context.getColorCompat(R.color.polarr_1)

            ColorCodes.POLLAR2 -> paletteInteractor?.findColor(ColorCodes.POLLAR2)
                ?: view.context.getColorCompat(R.color.polarr_2)

            ColorCodes.POLLAR3 -> paletteInteractor?.findColor(ColorCodes.POLLAR3)
                ?: view.context.getColorCompat(R.color.polarr_3)

            ColorCodes.POLLAR4 -> paletteInteractor?.findColor(ColorCodes.POLLAR4)
                ?: view.context.getColorCompat(R.color.polarr_4)

            ColorCodes.POLLAR5 -> paletteInteractor?.findColor(ColorCodes.POLLAR5)
                ?: view.context.getColorCompat(R.color.polarr_5)

            ColorCodes.POLLAR6 -> paletteInteractor?.findColor(ColorCodes.POLLAR6)
                ?: view.context.getColorCompat(R.color.polarr_6)

            ColorCodes.POLLAR7 -> paletteInteractor?.findColor(ColorCodes.POLLAR7)
                ?: view.context.getColorCompat(R.color.polarr_7)

            ColorCodes.COLOR1 -> paletteInteractor?.findColor(ColorCodes.COLOR1)
                ?: view.context.getColorCompat(R.color.color_1)

            ColorCodes.COLOR2 -> paletteInteractor?.findColor(ColorCodes.COLOR2)
                ?: view.context.getColorCompat(R.color.color_2)

            ColorCodes.COLOR3 -> paletteInteractor?.findColor(ColorCodes.COLOR3)
                ?: view.context.getColorCompat(R.color.color_3)

            ColorCodes.COLOR4 -> paletteInteractor?.findColor(ColorCodes.COLOR4)
                ?: view.context.getColorCompat(R.color.color_4)

            ColorCodes.ACCENT1 -> paletteInteractor?.findColor(ColorCodes.ACCENT1)
                ?: view.context.getColorCompat(R.color.accent_1)

            ColorCodes.ACCENT2 -> paletteInteractor?.findColor(ColorCodes.ACCENT2)
                ?: view.context.getColorCompat(R.color.accent_2)

            ColorCodes.ACCENT3 -> paletteInteractor?.findColor(ColorCodes.ACCENT3)
                ?: view.context.getColorCompat(R.color.accent_3)

            ColorCodes.ACCENT4 -> paletteInteractor?.findColor(ColorCodes.ACCENT4)
                ?: view.context.getColorCompat(R.color.accent_4)

            ColorCodes.ACCENT5 -> paletteInteractor?.findColor(ColorCodes.ACCENT5)
                ?: view.context.getColorCompat(R.color.accent_5)

            // This is the last branch. With no else branch present, a ColorCodes value missing
            // from this table is a compile error rather than a runtime default.
            ColorCodes.ACCENT6 -> paletteInteractor?.findColor(ColorCodes.ACCENT6)
                ?: view.context.getColorCompat(R.color.accent_6)
        }
    }


}
