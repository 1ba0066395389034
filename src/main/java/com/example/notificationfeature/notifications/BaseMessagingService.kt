package com.example.notificationfeature.notifications

import com.google.firebase.messaging.FirebaseMessagingService

/**
 * The app's base for services that receive push messages and token refreshes.
 */
abstract class BaseMessagingService : FirebaseMessagingService()
