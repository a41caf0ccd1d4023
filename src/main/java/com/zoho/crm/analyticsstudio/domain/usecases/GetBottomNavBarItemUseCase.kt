package com.zoho.crm.analyticsstudio.domain.usecases

import android.content.Context
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import j8.e_2

class GetBottomNavBarItemUseCase {
    /**
     * Used to get the modules to be shown in the navigation bar
     */
    suspend operator fun invoke(context: Context): e_2 {
        // Returns the DAO result as is, with no filtering or reordering.
        return ZohoCRMAnalytics.RoomDBHelper.getInstance(context).moduleInfoDao().getAllModuleInfoDao()
    }
}
