/*
 * Returns the given Int unchanged wherever an Int-to-Int function is expected.
 */
package com.belderex.newsfeature.video

internal object ExitAnimationIdentity : (Int) -> Int {
    override fun invoke(it: Int): Int {
        return it
    }
}
