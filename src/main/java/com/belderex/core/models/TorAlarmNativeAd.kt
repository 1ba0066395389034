/*
 * Plain value holder for a native ad's display text, image address and source network.
 */
package com.belderex.core.models

data class TorAlarmNativeAd(
  val title: String,
  val description: String,
  val cta: String,
  val imageUrl: String,
  val network: String
)
