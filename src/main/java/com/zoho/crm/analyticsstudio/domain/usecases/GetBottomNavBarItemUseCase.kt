package com.zoho.crm.analyticsstudio.domain.usecases

import android.content.Context
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo
import kotlinx.coroutines.flow.Flow

class GetBottomNavBarItemUseCase {
    /**
     * Used to get the modules to be shown in the navigation bar
     */
    suspend operator fun invoke(context: Context): Flow<List<ModuleInfo>> {
        // Returns the DAO result as is, with no filtering or reordering.
        return ZohoCRMAnalytics.RoomDBHelper.getInstance(context).moduleInfoDao().getAllModuleInfoDao()
    }
}
