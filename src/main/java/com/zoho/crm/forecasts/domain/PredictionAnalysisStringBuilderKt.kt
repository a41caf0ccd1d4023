package com.zoho.crm.forecasts.domain
