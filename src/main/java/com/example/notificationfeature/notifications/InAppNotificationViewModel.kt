/*
 * Exposes the in-app notification handler, navigator, analytics and Adjust service to UI code
 * through public properties. The class has no body, so any behaviour comes from those injected
 * objects or from BaseViewModel.
 */
package com.example.notificationfeature.notifications

import base.BaseViewModel
import com.belderex.core.AdjustService
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.FirebaseRemoteConfigWrapper
import inappnotification.InAppNotificationHandler
import inappnotification.InAppNotificationNavigator
import settings.ConsentManager
import overlay.VideoOverlayChannel
import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class InAppNotificationViewModel @Inject constructor(
    val handler: InAppNotificationHandler,
    val analytics: Analytics,
    val adjustService: AdjustService,
    private val remoteConfigService: FirebaseRemoteConfigWrapper,
    private val consentManager: ConsentManager,
    val notificationNavigator: InAppNotificationNavigator,
    private val chromeSessionProvider: ChromeSessionProvider,
    private val videoOverlayChannel: VideoOverlayChannel,
) : BaseViewModel()
