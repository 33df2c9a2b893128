package com.caltazo.sdk.tools.init

/**
 * An enum specifying the possible server locations
 */
enum class ServerArea {
    /**
     * Declaration order fixes each constant's ordinal; reordering changes any stored ordinal
     * values.
     */
    EUROPE,
    RUSSIA,
    USA,
    SANDBOX
}
