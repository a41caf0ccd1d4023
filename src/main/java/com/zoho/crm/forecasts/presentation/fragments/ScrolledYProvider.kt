/*
 * Gives the shared scroll offset as a Float, reading the IntRef's current value on each call.
 */
package com.zoho.crm.forecasts.presentation.fragments

import kotlin.jvm.internal.Ref

public class ScrolledYProvider(
    private val scrolledY: Ref.IntRef
) : () -> Float {
    override fun invoke(): Float = scrolledY.element.toFloat()
}
