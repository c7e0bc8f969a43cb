/*
 * Pairs a Koin module with one instance factory defined in it.
 */
package koin

import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module

internal data class KoinDefinition(
    val module: Module,
    val factory: InstanceFactory<*>
)
