/*
 * Reads all modules from the Room DAO, finds the removed one by apiName, deletes it and rewrites
 * the modules after it with displayOrder one lower.
 */
package com.zoho.crm.analyticsstudio.domain.usecases

import android.content.Context
import com.zoho.crm.analyticsstudio.ZohoCRMAnalytics
import com.zoho.crm.analyticsstudio.repo.room.ModuleInfo

class DeleteNavBarItemUseCase {
    /**
     * Used to delete the given module and update the remaining module's display order
     */
    suspend operator fun invoke(context: Context, removedModule: ModuleInfo) {
        val moduleInfoDao = ZohoCRMAnalytics.RoomDBHelper.getInstance(context).moduleInfoDao()
        val modulesList = moduleInfoDao.getAllModuleInfoDaoAsList().toMutableList()
        val index: Int = modulesList.indexOfFirst { it.apiName == removedModule.apiName  }
        val updateModuleList: MutableList<ModuleInfo> = mutableListOf()
        if (index != -1) {
            // Only modules after the match in the DAO's list order are shifted: with orders 1,2,3
            // and the second removed, the third becomes 2; if no apiName matches, none are.
            for (i in index + 1 until modulesList.size) {
                updateModuleList.add(modulesList[i].copy(
                    displayOrder = modulesList[i].displayOrder - 1
                ))
            }
        }
        moduleInfoDao.deleteModuleInfoDao(removedModule)
        moduleInfoDao.insertModuleInfoDao(updateModuleList)
    }
}
