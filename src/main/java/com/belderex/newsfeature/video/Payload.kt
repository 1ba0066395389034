/*
 * Holds a single mutable action string; @Keep stops code shrinking from removing or renaming it.
 */
package com.belderex.newsfeature.video

import androidx.annotation.Keep

@Keep
open class Payload(action: String) {
    @Keep
    var payloadAction: String = action
        set(value) {
            field = value
        }
}
