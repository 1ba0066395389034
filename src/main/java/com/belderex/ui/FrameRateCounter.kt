package com.belderex.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.belderex.newsfeature.video.StatusBarPadding

/**
 * Pads the content below the status bar.
 */
fun Modifier.statusBarPadding(): Modifier = composed { StatusBarPadding(this) }
