package com.zoho.crm.analyticsstudio.view.base;

/**
 * Declares nothing; implementing it only tags a class with this type.
 */
public interface BaseInterface {  //marker interface
}
