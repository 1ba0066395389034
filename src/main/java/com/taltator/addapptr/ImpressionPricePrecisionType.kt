package com.taltator.addapptr

/**
 * Information about impression price's precision.
 */
enum class ImpressionPricePrecisionType {
    /**
     * UNKNOWN is the value to use when nothing is known about how the price was determined.
     */
    UNKNOWN,
    ESTIMATED,
    FLOOR_PRICE,
    PUBLISHER_PROVIDED,
    PRECISE
}
