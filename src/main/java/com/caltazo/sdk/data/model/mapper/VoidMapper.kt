package com.caltazo.sdk.data.model.mapper

import com.caltazo.sdk.domain.model.api.Empty

/** The mapper for responses without a type.
 *
 */
class VoidMapper : IMapper<Void?, Empty>() {

    override fun mapFrom(type: Void?): Empty =
        Empty()

    /**
     * There is no Void value to produce, so the reverse mapping is always null.
     */
    override fun mapTo(type: Empty): Void? =
        null
}
