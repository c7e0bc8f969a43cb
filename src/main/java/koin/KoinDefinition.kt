/*
 * Builds a colon-separated key from the class name, the qualifier value and the scope qualifier.
 */
package koin

import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName
import kotlin.reflect.KClass

fun scopedKey(clazz: KClass<*>, qualifier: Qualifier?, scopeQualifier: Qualifier): String =
    "${clazz.getFullName()}:${qualifier?.value ?: ""}:$scopeQualifier"
