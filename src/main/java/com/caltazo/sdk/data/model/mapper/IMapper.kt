package com.caltazo.sdk.data.model.mapper

/** Mapper from data objects to ui/domain objects.
 */
abstract class IMapper<F, T> {
  abstract fun mapFrom(type: F): T
  abstract fun mapTo(type: T): F
}
