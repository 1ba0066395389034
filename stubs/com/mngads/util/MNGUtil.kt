// Stand-in for the Bluestack (MNG Ads) SDK's banner sizes, frame and load preference, which no
// registry serves.
package com.mngads.util

enum class MNGAdSize(val width: Int, val height: Int) {
    MNG_BANNER(320, 50),
    MNG_MEDIUM_RECTANGLE(300, 250),
    MNG_LARGE_BANNER(320, 100),
    MNG_FULL_BANNER(468, 60),
    MNG_LEADERBOARD(728, 90)
}

class MNGFrame(val width: Int, val height: Int)

/** What a load asks for: targeting keywords "key=value;...". */
class MNGPreference {
    var keyWord: String? = null
}
