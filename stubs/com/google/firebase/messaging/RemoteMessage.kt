// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by Maven Central): the data
// payload of one push message.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
