package com.zoho.crm.analyticsstudio;

/**
 * <p>This used to trigger the DataBinding annotation processor to generate required resources
 */
public class DataBindingTriggerClass {

}
