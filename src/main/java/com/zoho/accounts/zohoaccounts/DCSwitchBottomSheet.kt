/*
 * Bottom sheet that lists login models by data center. Tapping a row marks a selection, reports
 * the model to the listener and dismisses. When url_for is 1, only models whose isSupported() is
 * true are listed. On dismissal it reports user_cancelled_dc_selection if it was opened for DC
 * selection and nothing was picked. It also finishes the host activity unless it was launched from
 * a web view.
 */
package com.zoho.accounts.zohoaccounts

import B3.f_2
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DCSwitchBottomSheet : BottomSheetDialogFragment() {
    /**
     * Only this value travels through the arguments Bundle. The three flags and the callback below
     * are plain fields set by newInstance.
     */
    private var urlFor = -1
    private var launchedFromWebView = false
    private var isDcSelection = false
    /**
     * A row tap sets this before dismiss, so onDismiss does not report a cancellation.
     */
    private var selectionMade = false
    private var callback: IAMTokenCallback? = null

    private var listener: ((ZIAMLoginModel) -> Unit)? = null

    /**
     * Set this before a row is tapped; otherwise a tap only marks the selection and dismisses.
     */
    fun setListener(listener: (ZIAMLoginModel) -> Unit) {
        this.listener = listener
    }


    companion object {
        fun newInstance(
            urlFor: Int,
            launchedFromWebView: Boolean = false,
            isDcSelection: Boolean = false,
            iamTokenCallback: IAMTokenCallback? = null
        ): DCSwitchBottomSheet {
            return DCSwitchBottomSheet().apply {
                arguments = Bundle().apply {
                    putInt("com.zoho.accounts.url_for", urlFor)
                }
                this.launchedFromWebView = launchedFromWebView
                this.isDcSelection = isDcSelection
                this.callback = iamTokenCallback
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.zoho.accounts.zohoaccounts.R.style.BottomSheetDialogTheme)
        // Bundle.getInt returns 0 for a missing key, so the -1 default applies only when there are
        // no arguments at all.
        urlFor = arguments?.getInt("com.zoho.accounts.url_for") ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.zoho.accounts.zohoaccounts.R.layout.dc_switch_bottom_sheet, container, false)
        val recyclerView = view.findViewById<RecyclerView>(com.zoho.accounts.zohoaccounts.R.id.dc_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        var mList = IAMConfig.getInstance().getLoginModels()
        // For example, with three models of which two are supported, the list shows two rows.
        if (1 == urlFor) {
            val fmList = mutableListOf<ZIAMLoginModel>()
            for (j in 0 until mList.size) {
                if (mList[j].isSupported()) fmList.add(mList[j])
            }
            mList = fmList
        }
        // The ordering matters: selectionMade is set before dismiss because onDismiss reads it.
        val adapter = ItemAdapter(mList, urlFor, isDcSelection) { selectedItem ->
            selectionMade = true
            listener?.invoke(selectedItem)
            dismiss()

        }
        recyclerView.adapter = adapter
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // No callback is sent when the sheet was not opened for DC selection, or when a row was
        // picked.
        if (isDcSelection && !selectionMade) {
            callback?.onTokenFetchFailed(IAMErrorCodes.user_cancelled_dc_selection)
        }
        if (!launchedFromWebView) {
            activity?.finish()
        }
    }


    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<View>(f_2.f)

        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.Q0(3)
            behavior.P0(true)
            behavior.F0(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // This dismisses without throwing if the state has already been saved, which can happen
        // around pause.
        dismissAllowingStateLoss()
    }

    class ItemAdapter(
        private val items: List<ZIAMLoginModel>,
        private val urlFor: Int,
        private val isDcSelection: Boolean,
        private val onClick: (ZIAMLoginModel) -> Unit
    ) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        /**
         * Read once when the adapter is created, so a DC change made while the sheet is open does
         * not move the marker.
         */
        private val currentDC: ZIAMDC = IAMConfig.getInstance().getCurrentLoginModel().getDc()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ItemViewHolder(
                inflater.inflate(
                    com.zoho.accounts.zohoaccounts.R.layout.dc_list_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.textView.text = item.getDc().getDisplayName(holder.itemView.context)
            // Outside DC-selection mode, the current DC's row shows the selection icon and gets no
            // click listener. In DC-selection mode, every row is clickable and none is marked.
            if (!isDcSelection && item.getDc() == currentDC) {
                holder.selectionIcon.visibility = View.VISIBLE
            } else {
                holder.selectionIcon.visibility = View.GONE
                holder.itemRoot.setOnClickListener { onClick(item) }
            }
        }

        override fun getItemCount(): Int = items.size

        class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(com.zoho.accounts.zohoaccounts.R.id.textItem)
            val itemRoot: LinearLayout = view.findViewById(com.zoho.accounts.zohoaccounts.R.id.itemRoot)
            val selectionIcon: ImageView =
                view.findViewById(com.zoho.accounts.zohoaccounts.R.id.iv_selection)
        }
    }

}
