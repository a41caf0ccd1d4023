/*
 * Shows a themed dialog with a title and a line saying when the forecast prediction last ran, both
 * read from the fragment arguments. onCreateView inflates the binding with a themed inflater.
 * onViewCreated then reads the title and the PredictionInfo parcelable, closing the dialog if
 * either is missing, before setView fills the two text views.
 */
package com.zoho.crm.forecasts.presentation.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zoho.crm.analyticslibrary.R
import com.zoho.crm.analyticslibrary.databinding.ForecastPredicionInfoFragmentBinding
import com.zoho.crm.forecasts.domain.utils.getPredictionLastRanLabel
import com.zoho.crm.forecasts.presentation.theme.getAsThemedInflater
import com.zoho.crm.sdk.android.crud.forecast.ZCRMForecast.PredictionInfo

public class ForecastPredictionInfoDialogFragment : DialogFragment() {

    private var _binding: ForecastPredicionInfoFragmentBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private fun setView(title: String, info: PredictionInfo) {

        val context = binding.root.context

        binding.title.text = title
        // Fills analysis_info with the label derived from the prediction info.
        binding.content.text = context.getString(
            R.string.analysis_info,
            info.getPredictionLastRanLabel()
        )
    }

    override fun getTheme(): Int {
        return R.style.Forecast_Dialog_Theme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the window's default background so only the inflated layout draws.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ForecastPredicionInfoFragmentBinding.inflate(
            inflater.getAsThemedInflater()
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        // With no arguments there is nothing to show, so the dialog closes.
        if (bundle == null)
            dismiss()
        else {
            val title = bundle.getString("FORECAST_PREDICTION_CARD_TITLE")

            if (title == null) {
                dismiss()
                return
            }

            val info: PredictionInfo?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // From API 33 the typed getParcelable overload is used; older versions need the
                // deprecated untyped call.
                info = bundle.getParcelable(
                    "FORECAST_PREDICTION_INFO",
                    PredictionInfo::class.java
                )
            else
                @Suppress("DEPRECATION")
                info = bundle.getParcelable("FORECAST_PREDICTION_INFO")

            // A missing prediction info closes the dialog before setView runs.
            if (info == null) {
                dismiss()
                return
            }

            setView(title = title, info = info)
        }
    }
}
