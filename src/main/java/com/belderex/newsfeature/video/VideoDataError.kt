/*
 * Renders a centred offline screen with an icon, a German no-connection message and a button back
 * to the overview. The button only calls closeVideo, so what happens next is up to the caller.
 */
package com.belderex.newsfeature.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import components.LeMoPrimaryButton

import resources.R

@Composable
internal fun VideoDataError(
    closeVideo: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services; the
        // text below carries the message.
        Image(
            painter = painterResource(id = R.drawable.app_ic_no_net_connection),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "Keine Internetverbindung",
            color = Color.White.copy(alpha = .56f)
        )
        Spacer(modifier = Modifier.height(24.dp))
        LeMoPrimaryButton(
            text = "Zurück zur Übersicht",
            color = Color.White,
            onClick = closeVideo::invoke,
        )
    }
}
