package com.zoho.crm.analyticslibrary.reports.screens.detailedpage
