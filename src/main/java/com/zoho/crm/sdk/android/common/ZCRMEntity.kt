package com.zoho.crm.sdk.android.common

import java.util.Arrays
import java.util.Objects

import kotlin.reflect.KVisibility
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * This class overrides [equals] and [hashCode] functions of an object.
 *
 * This is useful when we want to compare two entities considering only the values instead of heap positions.
 * We uses Kotlin MemberProperties to get the dynamically accessible variables/properties of the object and
 * compares them. If both the objects has same properties then it'll return true.
 *
 */
open class ZCRMEntity {

    /**
     * The unchecked casts are the HashMap casts used below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Runtime classes must match exactly, so a subclass instance never equals an instance of
        // its parent.
        if (other == null || this::class.java != other::class.java) return false

        // memberProperties also covers private and inherited properties. Private getters are made
        // accessible so they can be called.
        for (property in this::class.memberProperties) {
            if (property.visibility == KVisibility.PRIVATE) {
                property.isAccessible = true
            }
            val value1 = property.getter.call(this)
            val value2 = property.getter.call(other)


            // Plain == is tried first. The container comparisons below run only when that fails,
            // for example arrays, which == compares by reference.
            if (value1 != value2) {
                if (value1 is HashMap<*, *> && value2 is HashMap<*, *>) {
                    // Maps must have the same size and equal values per key. Every key of
                    // hashMap1 must also be present in hashMap2.
                    if (!compareHashMaps(value1 as HashMap<Any, Any>, value2 as HashMap<Any, Any>)) {
                        return false
                    }
                } else if (value1 is List<*> && value2 is List<*>) {
                    if (!compareLists(value1, value2)) {
                        return false
                    }
                } else if (value1 is Set<*> && value2 is Set<*>) {
                    if (!compareSets(value1, value2)) {
                        return false
                    }
                } else if (value1 is Array<*> && value2 is Array<*>) {
                    if (!compareArrays(value1, value2)) {
                        return false
                    }
                } else {
                    // Any other pair of unequal values, including mismatched container kinds,
                    // makes the objects unequal.
                    return false
                }
            }
        }
        return true
    }

    /**
     * Its return the hash code of this instance. [Objects.hash] calculates the hashcode for this object if the value is non null and returns it.
     *
     * The [id] property is used to get the hashCode.
     *
     * An [id] of -555 is treated as unset, and the hash code of the runtime class is used instead.
     * @return the hash code of the [ZCRMEntity] instance.
     **/
    override fun hashCode(): Int {
        // Only a property named "id" feeds the hash, so entities with the same id always share a
        // hash code. For example, two instances with id 42L hash alike.
        var id: Any? = null
        for (property in this::class.memberProperties) {
            if (property.name == "id") {
                id = property.getter.call(this)
            }
        }
        // -555L marks an unset id, and only a Long matches it. When the id is unset or null, the
        // runtime class's hash is used, so value-equal entities without an id hash alike.
        return if (id != null && id != -555L) {
            Objects.hash(id)
        } else {
            this::class.java.hashCode()
        }
    }

    private fun compareArrays(array1: Array<*>, array2: Array<*>): Boolean {
        // The comparison is shallow. Nested arrays are compared by reference.
        return Arrays.equals(array1, array2)
    }

    private fun compareLists(list1: List<*>, list2: List<*>): Boolean {
        if (list1.size != list2.size) return false
        for (i in list1.indices) {
            if (list1[i] != list2[i]) {
                return false
            }
        }
        return true
    }

    private fun compareHashMaps(hashMap1: HashMap<Any, Any>, hashMap2: HashMap<Any, Any>): Boolean {
        if (hashMap1.size != hashMap2.size) {
            return false
        }

        for ((key1, value1) in hashMap1.entries) {
            val value2 = hashMap2[key1]
            if (value1 != value2 || (value2 == null && !hashMap2.containsKey(key1))) {
                return false
            }
        }

        return true
    }

    private fun compareSets(set1: Set<*>, set2: Set<*>): Boolean {
        return set1 == set2
    }

    /**
     * This function overrides the default [toString] function and gives a custom implementation according to our SDK.
     *
     * This function generates a string object of the class using the public properties of the class.
     *
     * @return a string object which has this class name and public properties of the class with their values.
     */
    override fun toString(): String {
        // Only public properties are listed. Private state never appears in the string.
        var stringBuilder = "${this::class.simpleName}("
        this::class.memberProperties.forEach {
            if (it.visibility == KVisibility.PUBLIC) {
                stringBuilder += "${it.name} = ${it.getter.call(this)}, "
            }
        }
        // This drops the trailing ", " from the last property, so "X(a = 1, " becomes "X(a = 1"
        // before the ")" is added.
        if (stringBuilder.endsWith(", ")) {
            stringBuilder = stringBuilder.substring(0, stringBuilder.length - 2)
        }
        stringBuilder += ")"
        return stringBuilder
    }
}
