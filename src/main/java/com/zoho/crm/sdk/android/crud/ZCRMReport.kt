package com.zoho.crm.sdk.android.crud

import android.os.Parcel
import android.os.Parcelable

import com.zoho.crm.sdk.android.api.handler.DataCallback
import com.zoho.crm.sdk.android.api.handler.reports.ReportsAPIHandler
import com.zoho.crm.sdk.android.api.response.APIResponse
import com.zoho.crm.sdk.android.api.response.BulkAPIResponse
import com.zoho.crm.sdk.android.api.response.FileAPIResponse
import com.zoho.crm.sdk.android.common.CommonUtil
import com.zoho.crm.sdk.android.common.ZCRMEntity
import com.zoho.crm.sdk.android.exception.ZCRMException
import com.zoho.crm.sdk.android.exception.ZCRMLogger
import com.zoho.crm.sdk.android.setup.users.ZCRMUserDelegate

import java.io.InputStream
import java.util.Calendar

import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** This class is used to handle all the operations related to Reports. */
public data class ZCRMReport(var type: Type = Type.SUMMARY) : ZCRMEntity(), Cloneable {
    /**
     * This constructor will be used when creating a sub report.
     *
     * @param id of the Report
     * @param name of the Report
     * @param type of the Report
     */
    public constructor(id: Long, name: String, type: Type) : this(type) {
        // Property initializers run as part of the primary constructor before this body runs.
        // These assignments therefore replace the -555 and "SDK_NULL" defaults declared below.
        this.id = id
        this.name = name
    }

    /** This enum indicate the type of the Report. */
    public enum class Type {

        /** This denotes the type Summary Report. */
        SUMMARY,

        /** This denotes the type Tabular Report. */
        TABULAR,

        /** This denotes the type Matrix Report. */
        MATRIX,

        /** This denotes the type Joined Report. */
        JOINED,

        /** This denotes the type UNKNOWN. */
        UNKNOWN
    }

    /** This enum indicate the category of the Report. */
    @Serializable
    public enum class Category {

        /**
         * The reports created by the user.
         */
        @SerialName("mine")
        MINE,

        /**
         * The reports shared to the user.
         */
        @SerialName("shared")
        SHARED,

        /**
         * The report recently viewed by the user.
         */
        @SerialName("recent")
        RECENT,

        /**
         * The report marked as favorite by the user.
         */
        @SerialName("favorites")
        FAVORITES,

        /**
         * The reports that created, shared to, and marked as favorites
         */
        @SerialName("everything")
        EVERYTHING
    }

    /** This enum indicate the type of the Join. */
    public enum class JoinType { EXCLUSIVE, INCLUSIVE }

    /** A class to hold the data related to ReportJoin in Joined Reports. */
    public data class Join(
        val module: ZCRMModuleDelegate,
        val type: JoinType,
        val relation: String,
        val label: String?
    )

    /** A class to hold the territory filter of a report. */
    public data class TerritoryFilter(val ids: List<Long>, val includeChild: Boolean)

    /** This enum indicate the Aggregate function for Report. */
    public enum class AggregateType(internal val apiName: String) {

        /** This denotes the "Sum" Aggregate Function.*/
        SUM("sum"),

        /** This denotes the "Minimum" Aggregate Function.*/
        MIN("min"),

        /** This denotes the "Maximum" Aggregate Function.*/
        MAX("max"),

        /** This denotes the "Average" Aggregate Function.*/
        AVERAGE("avg"),

        /** This denotes the "Count" Aggregate Function.*/
        COUNT("count"),

        /** This denotes the "Distinct Count" Aggregate Function.*/
        DISTINCT_COUNT("distinct_count"),

        /** This denotes the UNKNOWN Aggregate Function.*/
        UNKNOWN("unknown");

        /**
         * Being in the companion lets the lookup be called as
         * AggregateType.getAggregateType(value) without needing an instance.
         */
        public companion object {

            /**
             * Matching is exact and case sensitive, so "SUM" or " sum" maps to UNKNOWN. Any string
             * not listed gives UNKNOWN and never throws. For every constant, passing its apiName
             * returns that same constant.
             */
            fun getAggregateType(value: String): AggregateType {
                return when (value) {
                    "sum" -> SUM
                    "min" -> MIN
                    "max" -> MAX
                    "avg" -> AVERAGE
                    "count" -> COUNT
                    "distinct_count" -> DISTINCT_COUNT
                    else -> UNKNOWN
                }
            }
        }
    }

    /** A class to hold the data related to AggregateFunction in Summary Report. */
    public data class AggregateFunction internal constructor(val field: Field, val type: AggregateType)

    /** This enum indicate the GroupBy Type. */
    public enum class GroupType { ROW, COLUMN }

    /** A data class to hold the data related to GroupBy. */
    public data class GroupBy(
        val field: Field,
        val type: GroupType,
        val sortOrder: CommonUtil.SortOrder,
        val dateGranularity: CommonUtil.DateGranularity?
    )

    /** A data class to hold the data related to SubReportfields. */
    public data class Field internal constructor(
        val label: String,
        val name: String?,
        val id: Long?,
        val uiType: Int?,
        val customType: CustomType?
    ) : ZCRMEntity() {

        /**
         * Only the API name is real here. The label, id and uiType are filled with the same
         * "SDK_NULL" and -555 defaults the report uses for its own id and name, and customType is
         * null.
         */
        internal constructor(apiName: String) : this("SDK_NULL", apiName, -555, -555, null)
    }

    /** A data class to hold the data related to Fomular fields. */
    @Parcelize
    public data class Formula internal constructor(
        val expression: String,
        val referenceId: String,
        val returnType: String
    ) : ZCRMEntity(), Parcelable

    private fun isSubReportFieldsEmpty(report: ZCRMReport): Boolean {
        // This is true only when this report is not JOINED and its first sub report has no fields.
        // Sub reports after index 0 are never checked, and an empty subReports list gives false.
        // The type read here is this report's own type, not report.type.
        return type != Type.JOINED && report.subReports.isNotEmpty() && report.subReports[0].fields.isEmpty()
    }

    /** This id of the ZCRMReport. */
    public var id: Long = -555

    /** This name of the ZCRMReport. */
    public var name: String = "SDK_NULL"

    /** This description of the ZCRMReport. */
    public var description: String? = null

    /** The last run date of the report. */
    public var lastRunDate: String? = null

    /** This time of creation of the report. */
    public var createdTime: String? = null

    /** This time of the last Modification of the report. */
    public var modifiedTime: String? = null

    /** This denotes whether the report marked as favorite or not. */
    public var isFavorite: Boolean = false

    /** This denotes whether chart available on the report. */
    public var isChartAvailable: Boolean = false

    /** This denotes whether the report is converted report or not. */
    public var isConvertedReport: Boolean = false

    /** This denotes whether the report has sub total or not. */
    public var showSubTotals: Boolean = false

    /** This denotes whether the report shows detailed rows or not. */
    public var showDetailedRows: Boolean = false

    /** This denotes whether the report has grand total or not. */
    public var showGrandTotals: Boolean = false

    /** This denotes whether the report has row count or not. */
    public var showRowCount: Boolean = false

    /** The field by which the report is sorted. */
    public var sortBy: Field? = null

    /** This sort order of the report. */
    public var sortOrder: CommonUtil.SortOrder? = null

    /** The user who created the report. */
    public var createdBy: ZCRMUserDelegate? = null

    /** The user who last modified the report. */
    public var modifiedBy: ZCRMUserDelegate? = null

    /** The folder of the report. */
    public var folder: ZCRMReportFolderDelegate = ZCRMReportFolderDelegate(-555, "SDK_NULL")

    /** The module of the report. */
    public var module: ZCRMModuleDelegate = ZCRMModuleDelegate.MOCK

    /** The joins of the joined report **/
    public val joins: ArrayList<Join> = arrayListOf()

    /** The fields of the report. */
    public val fields: ArrayList<Field> = arrayListOf()

    /** The formulas of the report. */
    public val formulae: ArrayList<Formula> = arrayListOf()

    /** The AggregateFunctions of the report. */
    public val aggregateFunctions: ArrayList<AggregateFunction> = arrayListOf()

    /** The GroupedBy of the report. */
    public val groupBy: ArrayList<GroupBy> = arrayListOf()

    /** The Territory Filter (Territory Ids and include Children) of the report. */
    public var territoryFilter: TerritoryFilter? = null

    /** The Filters of the report. */
    public var filters: ZCRMQuery.Companion.ZCRMCriteria? = null

    /** The Date Filters of the report. */
    public var dateFilter: ZCRMQuery.Companion.ZCRMCriteria? = null

    /** The Hierarchy Drill down of the report. */
    public var hierarchyDrillDown: CommonUtil.HierarchyDrillDown? = null

    /** The sub Report of the report. */
    public var subReports: ArrayList<ZCRMReport> = arrayListOf()

    /**
     * To clone this ZCRMReport.
     *
     * @return ZCRMReport
     */
    public override fun clone(): ZCRMReport {
        // type goes through the constructor because the primary constructor requires it. It is
        // also a var, so the loop below sets it again to the same value.
        val clonedZCRMReport = ZCRMReport(type)
        // Every property is copied by reflection, but only those declared var receive a value. The
        // val lists (joins, fields, formulae, aggregateFunctions, groupBy) have no setter, so they
        // stay empty in the clone.
        ZCRMReport::class.memberProperties.forEach { prop ->
            prop.getter.isAccessible = true
            // The getter is made accessible so that private properties can be read as well as
            // public ones.
            val propValue = prop.get(this)
            // Values are assigned as they are, not copied. The clone's subReports, filters, folder
            // and other object-valued vars are the same instances as the original's, so changing
            // one of them through the clone changes the original too.
            if (prop is KMutableProperty1<*, *>) {
                // Setters of private or internal vars must be made accessible first. Otherwise
                // call() throws instead of assigning.
                if (!prop.setter.isAccessible) prop.setter.isAccessible = true
                prop.setter.call(clonedZCRMReport, propValue)
            }
        }

        return clonedZCRMReport
    }

    /**
     * To change the value of Report.
     *
     * @param dataCallback Call back to listen API success or failure result.
     */
    public fun refresh(dataCallback: DataCallback<APIResponse, ZCRMReport>) {
        // Unlike the other calls in this class, this handler is built with CacheFlavour.NO_CACHE
        // instead of the no-argument constructor. It also passes only the id, not the whole
        // report.
        ReportsAPIHandler(CommonUtil.CacheFlavour.NO_CACHE).refresh(id, dataCallback)
    }

    /**
     * To Get the Report Chart Component.
     *
     * @param callback Call back to listen API success or failure result.
     */
    public fun getChartComponent(callback: DataCallback<APIResponse, ZCRMDashboardComponent>): Unit =
        ReportsAPIHandler().getChartComponentFromServer(this, callback)

    /**
     * To Get the Report record data.
     *
     * @param params pagination parameters of the request.
     * @param reportCallback Call back to listen API success or failure result.
     */
    public fun getData(params: ZCRMQuery.Companion.GetPaginationParam, reportCallback: DataCallback<BulkAPIResponse, NewZCRMReportData>):
            Unit = if (fields.isEmpty() && type != Type.JOINED || isSubReportFieldsEmpty(this)) {
        // && binds tighter than ||, so this reads as (no fields and not JOINED) or
        // isSubReportFieldsEmpty. A JOINED report never fails here, because isSubReportFieldsEmpty
        // is always false for JOINED. A SUMMARY report with no fields fails before any request is
        // made.
        ZCRMLogger.logError("The Operation is not permited.")
        reportCallback.failed(ZCRMException("INVALID_OPERATION", "Report's field seems to empty."))
    } else ReportsAPIHandler().getReportData(this, params, reportCallback)

    /**
     * To Get the Report record data.
     *
     * @param params pagination parameters of the request.
     * @param reportCallback Call back to listen API success or failure result.
     */
    public fun getDataFromServer(
        params: ZCRMQuery.Companion.GetPaginationParam,
        reportCallback: DataCallback<BulkAPIResponse, NewZCRMReportData>
    ): Unit = if (fields.isEmpty() && type != Type.JOINED || isSubReportFieldsEmpty(this)) {
        // This is the same guard as getData. With the same fields and sub reports, both calls
        // either fail or send the request.
        ZCRMLogger.logError("The Operation is not permited.")
        reportCallback.failed(ZCRMException("INVALID_OPERATION", "Report's field seems to empty."))
    } else ReportsAPIHandler().getReportDataFromServer(this, params, reportCallback)

    /**
     * To Run the Report record data.
     *
     * @param params pagination parameters of the request.
     * @param combineFields passed on to the run request.
     * @param reportCallback Call back to listen API success or failure result.
     */
    public fun runData(
        params: ZCRMQuery.Companion.GetPaginationParam,
        combineFields: Boolean,
        reportCallback: DataCallback<BulkAPIResponse, NewZCRMReportData>
    ): Unit = if (fields.isEmpty() && type != Type.JOINED || isSubReportFieldsEmpty(this)) {
        // This is the same guard as getData. combineFields plays no part in deciding whether the
        // call is refused.
        ZCRMLogger.logError("The Operation is not permited.")
        reportCallback.failed(ZCRMException("INVALID_OPERATION", "Report's field seems to empty."))
    } else ReportsAPIHandler().runReportData(this, combineFields, params, reportCallback)

    /**
     * To download the report's data.
     *
     * @param exportType is to specify the file format of the export.
     * @param dataCallback Call back to listen API success or failure result.
     */
    public fun download(exportType: ExportType, dataCallback: DataCallback<FileAPIResponse, InputStream>): Unit =
        ReportsAPIHandler().downloadImage(this, exportType.fileType.acceptType, exportType is ExportType.Formatted, dataCallback)

    /**
     * Providing an option to send the report as a mail to the mentioned recipients
     *
     * @param userIds List of user ids
     * @param additionalUsers List of additional users
     * @param fileType The file format of the attached report
     * @param time The scheduled time
     * @param dataCallback The API response
     */
    public fun sendMail(
        userIds: List<Long>,
        additionalUsers: List<String>,
        fileType: FormattedFileType,
        time: Calendar? = null,
        dataCallback: DataCallback<APIResponse, Boolean>
    ) =
        ReportsAPIHandler().sendMail(
            this, userIds, additionalUsers, fileType.extension,
            if (time != null) CommonUtil.getISOTime(time) else null,
            dataCallback
        )

    /** This interface represents the File's type for report's records */
    public interface FileType {

        /** This String Content represents a specific file type. */
        public val extension: String

        /** Mime type of the provided extension. */
        public val acceptType: String
    }

    /**
     * The export type of a report, holding the file type to export to.
     */
    public abstract class ExportType private constructor(public val fileType: FileType) {

        /**
         * A class containing all the detailed file formats.
         *
         * @see DetailedFileType
         */
        public class Detailed(fileType: DetailedFileType) : ExportType(fileType)

        /**
         * A class containing all the formatted file formats.
         *
         * @see FormattedFileType
         */
        public class Formatted(fileType: FormattedFileType) : ExportType(fileType)
    }

    /**
     * An enum representing detailed formats of supported export file type
     *
     * @see FormattedFileType
     */
    public enum class DetailedFileType(public override val extension: String, public override val acceptType: String) :
        FileType {

        /** MS Excel file */
        EXCEL("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),

        /** CSV file */
        CSV("csv", "text/csv")
    }

    /** This enum contains the Supported export file from the `Report` module */
    public enum class FormattedFileType(public override val extension: String, public override val acceptType: String) :
        FileType {

        /** PDF file */
        PDF("pdf", "application/pdf"),

        /** MS Excel file */
        EXCEL("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),

        /** CSV file */
        CSV("csv", "text/csv")
    }

    /** This class contains the report data in Table (rows and columns) format. */
    public class Data internal constructor(public val tableData: TableData) : ZCRMEntity() {

        /**
         * Because the classes below are nested inside the companion, Kotlin code outside Data
         * names them as Data.Companion.TableData and so on.
         */
        public companion object {

            /**
             * The data class containing the non-joined report data.
             * @param sections List of row groupings, which are the outermost levels of row group hierarchies.
             * @param totalSection Totals at the global level (contains only the aggregates part of the singular row grouping).
             * @param columnGrouping List of column groupings, which are the outermost levels of column group hierarchies.
             */
            public data class TableData(
                public val sections: List<RowGrouping>,
                public val totalSection: RowGrouping,
                public var columnGrouping: List<ColumnGrouping>? = null
            )

            /**
             * Row grouping
             *
             * @property rows Shows the rows in the current row group.
             * @property aggregates This will have the total of the current row grouping's children.
             * @property subReportData Data of the children groups of the current row grouping.
             * @property section Details of the current row grouping.
             * @constructor Row grouping.
             */
            public class RowGrouping {

                /**
                 * Callers see this as a read-only List and the val cannot be reassigned. It starts
                 * as an empty mutable list, so it is never null.
                 */
                public val rows: List<Row> = mutableListOf()
                public var aggregates: List<Cell> = mutableListOf()
                /**
                 * This starts as null, while rows and aggregates start as empty lists. Code that
                 * reads it has to handle null separately from an empty list.
                 */
                public var subReportData: List<RowGrouping>? = null
                public var section: Cell? = null
            }

            /** Contains data of a single row in a non-joined report. */
            public class Row(public val data: List<RowData>)

            /** Contains the rowData data of a single row in a non-joined report. */
            public class RowData {

                /**
                 * Both lists start empty and are never null. Their declared type is read-only List
                 * even though the backing object is mutable.
                 */
                public val cells: List<Cell> = mutableListOf()
                public val aggregates: List<Cell> = mutableListOf()
            }

            /** Defines the detail of a single cell. */
            public data class Cell(public val label: String, public val value: Any?)

            /**
             * Column grouping
             *
             * @property cell Details of the current column grouping.
             * @property subColumnGrouping Data of the children groups of the current column grouping.
             * @constructor Column grouping
             */
            public class ColumnGrouping {
                /**
                 * Both properties start as null. A column group with no child groups may leave
                 * subColumnGrouping null rather than an empty list.
                 */
                public var cell: Cell? = null
                public var subColumnGrouping: List<ColumnGrouping>? = null
            }
        }

        /** List of data objects corresponding to the component modules. */
        public var joinedTableData: List<TableData>? = null
    }
}
