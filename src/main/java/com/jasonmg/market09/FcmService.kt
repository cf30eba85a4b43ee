package com.jasonmg.market09

import android.net.Uri
import app.notify.FcmNotification
import app.notify.TemplateFiller
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** Receives pushes: the data entries become the query of the message Uri that FcmNotification reads. */
class FcmService : FirebaseMessagingService() {
  override fun onMessageReceived(message: RemoteMessage) {
    val builder = Uri.Builder().scheme("fcm").authority(packageName)
    for ((key, value) in message.data) {
      // The custom views show _title and _message as HTML, with #{이름} filled and escaped.
      val text = if (key == "_title" || key == "_message") TemplateFiller.fillTemplateHtml(TemplateFiller, this, value) else value
      builder.appendQueryParameter(key, text)
    }
    FcmNotification(this).showNotification(builder.build())
  }
}
