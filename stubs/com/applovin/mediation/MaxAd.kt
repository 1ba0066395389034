// Stand-in for AppLovin MAX's ad and error types, which no reachable registry serves: plain fields.
package com.applovin.mediation

class MaxAd(val adUnitId: String, val networkName: String)

class MaxError(val code: Int, val message: String)
