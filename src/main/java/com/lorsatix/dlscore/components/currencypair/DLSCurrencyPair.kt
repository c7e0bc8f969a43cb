/*
 * A two-line amount view: the title text shows the currency and the subtitle shows the amount,
 * which is parsed into a BigDecimal, scaled to a set number of decimals, formatted, and optionally
 * masked. Every setter that affects the amount reruns applyAmount, which writes amountValue and
 * then calls updateDisplay and applyInputMask. Until both amount and currency are non-empty,
 * amount and mask changes are skipped and amountValue stays zero. Text appearance is applied per
 * Size, and colors are set again after each appearance change.
 */
package com.lorsatix.dlscore.components.currencypair

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import binding.TwoTextBinding
import com.lorsatix.dlscore.components.input.DLSTextView
import formatter.CurrencyFormatter
import formatter.MaskTransformationMethod
import java.math.BigDecimal
import java.math.RoundingMode
import app.R.attr as Attr
import app.R.color as Color
import app.R.dimen as Dimens
import app.R.style as Style
import app.R.styleable as Styleable
import util.AttrResolver

class DLSCurrencyPair @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: TwoTextBinding =
        TwoTextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Raw input that may carry a currency symbol; setting it reparses and redraws the subtitle.
     */
    var amount: String = ""
        set(value) {
            field = value
            applyAmount(value)
        }

    /**
     * Holds the last value scaled by applyAmount.
     */
    var amountValue: BigDecimal = BigDecimal.ZERO
        private set

    private var maskChar: Char? = null

    /**
     * A change here reformats the current amount with the new scale.
     */
    var decimals = 2
        set(value) {
            field = value
            applyAmount(amount)
        }

    var decimalRoundingMode = DecimalRoundingMode.ROUND_UP
        set(value) {
            field = value
            applyAmount(amount)
        }

    var currency: String
        get() = binding.titleText.text.toString()
        set(value) {
            binding.titleText.text = value
            applyAmount(amount)
        }

    /**
     * Returns the subtitle's stored text, which is the formatted amount with any symbol, not the
     * bullets shown when input is hidden.
     */
    val amountString: String
        get() = binding.subtitleText.text.toString()

    var size = Size.MEDIUM
        set(value) {
            field = value
            applySizeStyles()
        }

    var isInputHidden = false
        set(value) {
            field = value
            applyInputMask()
        }

    /**
     * Starts from the theme's amountColor and falls back to the defaultAmount resource when the
     * theme has none.
     */
    var color: Int = AttrResolver.resolveColor(context, Attr.amountColor) ?: ContextCompat.getColor(context, Color.defaultAmount)
        set(value) {
            field = value
            setTextColor(value)
        }

    init {
        attrs.let {
            // Currency is read before amount, so the amount setter already has a currency to
            // format against.
            context.theme.obtainStyledAttributes(it, Styleable.DLSCurrencyPair, defStyleAttr, 0)
                .apply {
                    try {
                        getString(Styleable.DLSCurrencyPair_currency)?.let { currency = it }
                        getString(Styleable.DLSCurrencyPair_amount)?.let { amount = it }
                        decimals = getInt(Styleable.DLSCurrencyPair_decimals, decimals)
                        // The XML integer is used directly as an index into Size.values(), so the
                        // declaration order of Size must match the attribute's values.
                        size = Size.values()[getInt(Styleable.DLSCurrencyPair_size, size.ordinal)]
                        decimalRoundingMode = DecimalRoundingMode.values()[getInt(Styleable.DLSCurrencyPair_decimalRoundingMode, decimalRoundingMode.ordinal)]
                        isInputHidden = getBoolean(Styleable.DLSCurrencyPair_inputHidden, isInputHidden)
                        color = getColor(Styleable.DLSCurrencyPair_color, color)
                    } finally {
                        recycle()
                    }
                }
            applyAmount(amount)
            applySizeStyles()
            applyInputMask()
        }
    }

    /**
     * Returns without changes when amount or currency is empty.
     */
    private fun applyAmount(amount: String) {
        if (amount.isEmpty() || currency.isEmpty()) return

        try {
            maskChar = CurrencyFormatter.extractSymbol(amount)

            val inputAmount = CurrencyFormatter.extractNumber(amount)

            // ROUND_UP rounds away from zero, so 1.234 with 2 decimals becomes 1.24; NONE uses
            // UNNECESSARY, which throws ArithmeticException whenever digits would be lost.
            amountValue =
                BigDecimal(inputAmount).setScale(
                    decimals,
                    if (decimalRoundingMode == DecimalRoundingMode.ROUND_UP) RoundingMode.UP else RoundingMode.UNNECESSARY
                )
            updateDisplay()
            applyInputMask()

        } catch (eN: ArithmeticException) {
            // The ArithmeticException from UNNECESSARY scaling is rethrown here as an
            // IllegalArgumentException.
            throw IllegalArgumentException("For DecimalRoundingMode NONE, ensure value of decimals parameter must match the decimal points in the given input amount")
        }
    }

    private fun applyInputMask() {
        if (amount.isEmpty() || currency.isEmpty()) return
        // The resolved color may be null if the theme lacks amountColor.
        val color = AttrResolver.resolveColor(context, Attr.amountColor)
        // Hidden amounts are masked with bullet characters
        val transformationMethod = MaskTransformationMethod('\u2022', color)
        // The text is read before the transformation method changes and set again after it, so the
        // current amount is shown through the new method.
        val textValue = binding.subtitleText.text
        binding.subtitleText.transformationMethod = if (isInputHidden) transformationMethod else null
        binding.subtitleText.text = textValue
    }

    private fun updateDisplay() {
        val gapDistance =
            context.resources.getDimensionPixelSize(Dimens.currencyPairGap)

        // For 1234.50 the integer part is 1234 and the fraction part is 50; only the integer part
        // goes through group formatting.
        val decimal = amountValue.toString().let { CurrencyFormatter.getIntegerPart(it) }
        val fraction = amountValue.toString().let { CurrencyFormatter.getFractionPart(it) }
        // With decimals set to 0 the fraction and the point are left out.
        val formattedAmount = CurrencyFormatter.formatIntegerPart(BigDecimal(decimal)) + if (decimals > 0) ".$fraction" else ""
        // The symbol is prepended with a gap taken from the currencyPairGap dimension in pixels.
        binding.subtitleText.text =
            maskChar?.let { CurrencyFormatter.prependSymbol(it, formattedAmount, gapDistance) } ?: formattedAmount
        binding.titleText.text = currency
    }

    private fun applyTextAppearance(view: DLSTextView, styleId: Int) {
        TextViewCompat.setTextAppearance(view, styleId)
    }

    private fun applySizeStyles() {
        // LARGE pairs the amountTiny style with the title text.
        when (size) {
            Size.MEDIUM -> {
                applyTextAppearance(binding.titleText, Style.currencyRegular)
                applyTextAppearance(binding.subtitleText, Style.amountMedium)
            }
            Size.LARGE -> {
                applyTextAppearance(binding.titleText, Style.amountTiny)
                applyTextAppearance(binding.subtitleText, Style.amountLarge)
            }
            Size.SMALL -> {
                applyTextAppearance(binding.titleText, Style.currencyRegular)
                applyTextAppearance(binding.subtitleText, Style.amountSmall)
            }
            Size.EXTRA_LARGE -> {
                applyTextAppearance(binding.titleText, Style.currencyExtraLarge)
                applyTextAppearance(binding.subtitleText, Style.amountExtraLarge)
            }
            Size.TINY -> {
                applyTextAppearance(binding.titleText, Style.currencyRegular)
                applyTextAppearance(binding.subtitleText, Style.amountTiny)
            }
        }
        // A text appearance can carry its own color, so the chosen colors are applied again after
        // the styles.
        setTextColor(color)
    }

    private fun setTextColor(color: Int) {
        binding.subtitleText.setTextColor(color)
        // The title keeps its appearance color when the theme has no currencyColor.
        AttrResolver.resolveColor(context, Attr.currencyColor)?.let{ currencyColor ->
            binding.titleText.setTextColor(currencyColor)
        }
    }

    enum class Size {
        MEDIUM,
        LARGE,
        SMALL,
        TINY,
        EXTRA_LARGE
    }

    /**
     * Controls the RoundingMode used in applyAmount: UP or UNNECESSARY.
     */
    enum class DecimalRoundingMode {
        ROUND_UP,
        NONE
    }
}
