package com.zoho.crm.analyticslibrary.model

import com.zoho.crm.sdk.android.crud.ZCRMDashboard
import com.zoho.crm.sdk.android.crud.ZCRMDashboardComponentMeta

import java.util.ArrayList

/**
 * Used for mapping the response from the API into SDK related object reference.
 */
class DashboardObjectMapper {
    companion object {
        /**
         * Mapping and returning the list of component metadata.
         *
         * @param dashboard ZCRMDashboard object instance
         * @return list of ZCRMBaseComponentMeta
         */
        fun mapDashboardComponentMeta(dashboard: ZCRMDashboard): List<ZCRMBaseComponentMeta> {
            val meta = arrayListOf<ZCRMBaseComponentMeta>()
            // If the SDK dashboard has no component meta, the result is an empty list rather than
            // null.
            dashboard.componentMeta?.let {componentMetaList ->
                componentMetaList.forEach {cMeta ->
                    val bMeta = DashboardComponentMeta()
                    bMeta.superComponentMeta = cMeta
                    // Dashboard id and name come from the parent dashboard. dashboardApiName,
                    // apiName and parentComponentApiName keep their defaults.
                    bMeta.dashboardId = dashboard.id
                    bMeta.dashboardName = dashboard.name
                    bMeta.id = cMeta.id
                    bMeta.name = cMeta.name
                    // SDK type and category values are converted to the library enums here.
                    bMeta.type = ZCRMBaseComponent.Type.getChartType(cMeta.type)
                    bMeta.category = ZCRMBaseComponent.Category.getChartCategory(cMeta.category)
                    meta.add(bMeta)
                }
            }
            return meta
        }

        /**
         * Mapping and returning the component meta data with proper dashboard info.
         *
         * @param componentMeta ZCRMDashboardComponentMeta object instance
         * @return ZCRMBaseComponentMeta instance
         */
        fun mapDashboardComponentMeta(componentMeta: ZCRMDashboardComponentMeta): ZCRMBaseComponentMeta {
            val bMeta = DashboardComponentMeta()
            bMeta.superComponentMeta = componentMeta
            // This overload has no parent dashboard, so dashboardId takes the component's own id
            // and dashboardName is left empty.
            bMeta.dashboardId = componentMeta.id
            bMeta.dashboardName = ""
            bMeta.id = componentMeta.id
            bMeta.name = componentMeta.name
            bMeta.type = ZCRMBaseComponent.Type.getChartType(componentMeta.type)
            bMeta.category = ZCRMBaseComponent.Category.getChartCategory(componentMeta.category)
            return bMeta
        }

        /**
         * Used for mapping array of BaseComponentMeta and return Array of component id shared among them.
         *
         * @param data List of component meta that should be mapped.
         * @return ArrayList<Long> array of id values.
         */
        fun mapBaseComponentIds(data: List<ZCRMBaseComponentMeta>): ArrayList<Long> {
            // Keeps first-seen order and drops repeated ids; for example, ids 5, 7, 5 give 5, 7.
            val list = arrayListOf<Long>()
            data.forEach {
                if (!list.contains(it.id)) list.add(it.id)
            }
            return list
        }

        /**
         * Mapping and returning the dashboard object instance with component meta data included.
         *
         * @param dashboard ZCRMDashboard object instance.
         * @return ZCRMBaseDashboard instance with meta of component.
         */
        fun mapDashboard(dashboard: ZCRMDashboard): ZCRMBaseDashboard {
            // Unlike mapDashboards, this keeps the SDK dashboard and access type and attaches
            // component meta, so refresh works on the result.
            val bDashboard = Dashboard(id = dashboard.id, name = dashboard.name)
            bDashboard.superDashboard = dashboard
            bDashboard.isFavorite = dashboard.isFavorite
            bDashboard.isSystemGenerated = dashboard.isSystemGenerated
            bDashboard.isTrends = dashboard.isTrends
            bDashboard.accessType = dashboard.accessType
            bDashboard.componentMeta = mapDashboardComponentMeta(dashboard)
            return bDashboard
        }

        /**
         * Used for mapping array of ZCRMDashboard into it's equivalent Base class.
         *
         * @param dashboards List of dashboard to be mapped.
         * @return List of dashboard metadata
         */
        fun mapDashboards(dashboards: List<ZCRMDashboard>): List<ZCRMBaseDashboard> {
            val list = arrayListOf<ZCRMBaseDashboard>()
            dashboards.forEach {
                // This lighter mapping sets no SDK dashboard, access type or component meta. On
                // these objects refresh fails with INVALID_DATA and getComponentMeta returns null.
                val dashboard = Dashboard(id = it.id, name = it.name)
                dashboard.isFavorite = it.isFavorite
                dashboard.isSystemGenerated = it.isSystemGenerated
                dashboard.isTrends = it.isTrends
                list.add(dashboard)
            }
            return list
        }
    }
}
