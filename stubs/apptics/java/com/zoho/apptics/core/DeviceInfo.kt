// Stand-in for the analytics core: the device facts a record carries (the screen orientation).
package com.zoho.apptics.core

class DeviceInfo(val orientation: Int)
