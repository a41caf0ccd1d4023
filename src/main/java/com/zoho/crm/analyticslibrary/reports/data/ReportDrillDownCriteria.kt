/*
 * Bundles the inputs for drilling into a report (id, name, optional filter and date criteria, a
 * filter label, an aggregate label, an optional sub-report index and formulae) so it can be passed
 * through a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. The nullable Int and the nullable list each go after an Int
 * flag: 0 for null, 1 for present.
 */
package com.zoho.crm.analyticslibrary.reports.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zoho.crm.sdk.android.crud.ZCRMQuery
import com.zoho.crm.sdk.android.crud.ZCRMReport

data class ReportDrillDownCriteria
(
    val reportId: Long,
    val reportName: String,
    val filtersCriteria: ZCRMQuery.Companion.ZCRMCriteria?,
    val filterCriteriaLabel: CharSequence,
    val dateFilterCriteria: ZCRMQuery.Companion.ZCRMCriteria?,
    val selectedAggregateLabel: String,
    val subReportIndex: Int? = null,
    val formulae: List<ZCRMReport.Formula>? = null,

) : Parcelable {

    // Reads must match writeToParcel field for field; reordering either side shifts every later
    // read onto the wrong field.
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readParcelable(ReportDrillDownCriteria::class.java.classLoader),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
        parcel.readParcelable(ReportDrillDownCriteria::class.java.classLoader),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else mutableListOf<ZCRMReport.Formula?>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(ReportDrillDownCriteria::class.java.classLoader))
            }
        } as List<ZCRMReport.Formula>
    ) {
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(reportId)
            writeString(reportName)
            writeParcelable(filtersCriteria, flags)
            // The CharSequence goes through TextUtils so that its spans survive, which matches
            // CHAR_SEQUENCE_CREATOR on the read side.
            TextUtils.writeToParcel(filterCriteriaLabel,this,flags)
            writeParcelable(dateFilterCriteria, flags)
            writeString(selectedAggregateLabel)
            if(subReportIndex == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(subReportIndex)
            }

            if(formulae == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(formulae.size)
                for (item in formulae){
                    writeParcelable(item,flags)
                }
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<ReportDrillDownCriteria> {
        override fun createFromParcel(parcel: Parcel): ReportDrillDownCriteria {
            return ReportDrillDownCriteria(parcel)
        }

        override fun newArray(size: Int): Array<ReportDrillDownCriteria?> {
            return arrayOfNulls(size)
        }
    }

}
