package com.zoho.crm.analyticslibrary.client
