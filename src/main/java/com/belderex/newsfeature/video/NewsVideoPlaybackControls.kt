/*
 * Draws the picture-in-picture overlay controls over a 20% black scrim. Close sits at the top end,
 * fullscreen at the top start, stop in the centre and play/pause at the bottom centre, each a
 * white-tinted icon. Every tap calls NewsVideoViewModel directly, and only the play/pause tap also
 * calls triggerControls. Both the play/pause icon and its action follow properties.isPlaying.
 */
package com.belderex.newsfeature.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.animation.AnimatedVisibilityScope

import com.belderex.newsfeature.view_models.NewsVideoViewModel

import modifiers.simpleClickable
import resources.R

/**
 * All icons pass a null contentDescription, so they carry no accessibility label.
 */
@Composable
internal fun AnimatedVisibilityScope.newsVideoPlaybackControls(
    newsVideoViewModel: NewsVideoViewModel,
    properties: State<WebVideoProperties>,
    triggerControls: () -> Unit
) {
    Box(
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.2f))
            .fillMaxWidth()
    ) {
        // Close does not go through a view model method; it closes videoOverlayChannel on the view
        // model itself.
        Image(
            painter = painterResource(R.drawable.ic_pip_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(6.dp)
                .simpleClickable { newsVideoViewModel.videoOverlayChannel.close() },
            colorFilter = ColorFilter.tint(Color.White)
        )

        Image(
            painter = painterResource(R.drawable.ic_pip_fullscreen),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(6.dp)
                .simpleClickable { newsVideoViewModel.openFullScreen() },
            colorFilter = ColorFilter.tint(Color.White)
        )

        Image(
            painter = painterResource(R.drawable.ic_pip_stop),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(6.dp)
                .simpleClickable { newsVideoViewModel.stopPip() },
            colorFilter = ColorFilter.tint(Color.White)
        )

        // Padding is applied twice: 4dp at the bottom, then 6dp on all sides, so the icon sits
        // 10dp above the bottom of the box.
        Image(
            painter = painterResource(
                if (properties.value.isPlaying) R.drawable.ic_pip_pause else R.drawable.ic_pip_play
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = 4.dp)
                .align(Alignment.BottomCenter)
                .padding(6.dp)
                .simpleClickable {
                    // triggerControls runs first. Then isPlaying is read at tap time, so a playing
                    // video is paused and any other state calls playPlayer.
                    triggerControls()
                    if (properties.value.isPlaying) {
                        newsVideoViewModel.pausePlayer()
                    } else {
                        newsVideoViewModel.playPlayer()
                    }
                },
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}
