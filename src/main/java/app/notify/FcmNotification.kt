/*
 * Builds and posts an Android notification from a message encoded as a URI, whose query parameters
 * carry the title, texts, channel group, image URLs and layout choice. showNotification stores the
 * URI in messageUri and, on Android O and later, sets up a notification channel. It then fills a
 * NotificationCompat builder and, for the template and imgTemplate values it recognizes,
 * RemoteViews layouts through the helper setters. Those helpers read messageUri instead of taking
 * values as arguments, so they rely on showNotification having set it first. Images are loaded
 * synchronously with Glide, and the notification is posted under an id taken from ps_idx.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.request.target.Target
import com.jasonmg.market09.MainActivity
import com.jasonmg.market09.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each instance keeps only the most recent message in messageUri, and every text, colour and
 * template helper reads that field.
 */
class FcmNotification(val context: Context) {
    val tag = FcmNotification::class.java.simpleName
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val notifier = NotificationManagerCompat.from(context)
    /**
     * Padding values are in dp and are converted to pixels by dpToPx each time a padding is
     * applied.
     */
    val topPadding = 6
    val bottomPadding = 6
    val leftPadding = 10
    val rightPadding = 20
    /**
     * HTTP timeout handed to Glide for every image load, 30 000 ms.
     */
    val timeoutMillis = 30 * 1000
    /**
     * A message whose arm parameter equals this value gets the custom vibration and sound set up
     * by configureVibration instead of the default sound.
     */
    val armValue = "1"
    /**
     * Shared input for all helpers; null until showNotification runs, in which case the helpers
     * see missing parameters.
     */
    var messageUri: Uri? = null

    fun showNotification(fcmMessage: Uri) {
        // Must be stored before any helper runs, because the helpers read their parameters from
        // this field.
        messageUri = fcmMessage

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelUtils.createDefaultGroup()

            val groupId = fcmMessage.getQueryParameter("group")
            val groupName = fcmMessage.getQueryParameter("groupName") ?: "상품 알림"
            // A missing or non-numeric importance falls back to 0 before it is handed to
            // ChannelUtils.createChannel.
            val importance = fcmMessage.getQueryParameter("importance")?.toIntOrNull() ?: 0
            val channel = ChannelUtils.createChannel(importance, groupId, groupName)
            ChannelUtils.setChannelLights(channel)
            ChannelUtils.setChannelBadge(channel)

            // The arm sound and vibration are set on the channel here because, on O and later, the
            // channel rather than the builder decides them.
            if (fcmMessage.getQueryParameter("arm") == armValue) {
                configureVibration(channel)
            }
            // Registered only after every setting is applied, since most channel settings no
            // longer change once the system has created the channel.
            notificationManager.createNotificationChannel(channel)
        }

        var notificationBuilder: NotificationCompat.Builder? = null

        // With no group parameter the builder stays null and nothing is posted.
        if (fcmMessage.getQueryParameter("group") != null) {
            // The group value also serves as the channel id, so on O and later a channel with that
            // id is expected to exist.
            notificationBuilder = NotificationCompat.Builder(context, fcmMessage.getQueryParameter("group")!!)
            notificationBuilder.also {
                it.setGroup(fcmMessage.getQueryParameter("group")!!)
                it.setContentTitle(fcmMessage.getQueryParameter("title") ?: "")
                it.setContentText(fcmMessage.getQueryParameter("message") ?: "")
                it.setColor(ContextCompat.getColor(context, R.color.lite_gray))
                // Ticker text is the title and the message joined by a newline, each falling back
                // to an empty string when absent.
                it.setTicker((fcmMessage.getQueryParameter("title") ?: "") + '\n' + (fcmMessage.getQueryParameter("message") ?: ""))
                it.setAutoCancel(true)

                // Priority only affects devices below O; a missing or non-numeric value becomes 0,
                // the default priority.
                it.setPriority(fcmMessage.getQueryParameter("priority")?.toIntOrNull() ?: 0)

                val intent = Intent(context, MainActivity::class.java)
                // The activity receives the scheme value when one is given, otherwise the whole
                // message URI as text.
                if (!fcmMessage.getQueryParameter("scheme").isNullOrEmpty()) {
                    intent.putExtra("remoteMessage", fcmMessage.getQueryParameter("scheme"))
                } else {
                    intent.putExtra("remoteMessage", "$fcmMessage")
                }
                // ps_idx is required at this point and must parse as an integer; it becomes the
                // request code, so messages with different ps_idx values get separate
                // PendingIntents instead of replacing each other's.
                val requestID = fcmMessage.getQueryParameter("ps_idx")!!.toInt()
                val pendingIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                it.setContentIntent(pendingIntent)

                // The large launcher icon is only added below Android N.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    it.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                }
                it.setSmallIcon(R.drawable.icon_push)

                // Below O there are no channels, so sound and vibration are set on the builder
                // itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (fcmMessage.getQueryParameter("arm") == armValue) {
                        configureVibration(it)
                    } else {
                        it.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    }
                }

                // The && operators bind tighter than ||. The template path below runs only for
                // template 01, template 02 with imgTemplate 01 to 05, or template 03 with
                // imgTemplate 01 or 02; anything else, such as template 02 with imgTemplate 06,
                // gets the plain title and message views.
                if (!(fcmMessage.getQueryParameter("template") == "01" || fcmMessage.getQueryParameter("template") == "02" && (fcmMessage.getQueryParameter("imgTemplate") == "01" || fcmMessage.getQueryParameter("imgTemplate") == "02" || fcmMessage.getQueryParameter("imgTemplate") == "03" || fcmMessage.getQueryParameter("imgTemplate") == "04" || fcmMessage.getQueryParameter("imgTemplate")== "05") || fcmMessage.getQueryParameter("template") == "03" && (fcmMessage.getQueryParameter("imgTemplate") == "01" || fcmMessage.getQueryParameter("imgTemplate") == "02"))) {
                    setCustomViews(it, true)
                    setCustomViews(it, false)
                } else {
                    var custom = false
                    // custom becomes true only when there is no background colour and the pair is
                    // neither template 02 with imgTemplate 03 or 05 nor template 03 with
                    // imgTemplate 01 or 02. For example, template 01 without _backgroundColor
                    // gives custom true and the decorated style.
                    if (!(
                        !fcmMessage.getQueryParameter("_backgroundColor").isNullOrEmpty() ||
                        fcmMessage.getQueryParameter("template") == "02" &&
                        (fcmMessage.getQueryParameter("imgTemplate") == "03" ||
                        fcmMessage.getQueryParameter("imgTemplate") == "05") ||
                        fcmMessage.getQueryParameter("template") == "03" &&
                        (fcmMessage.getQueryParameter("imgTemplate") == "01" ||
                        fcmMessage.getQueryParameter("imgTemplate") == "02")
                    )) {
                        it.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                        custom = true
                    }
                    val rvSmall: RemoteViews
                    // Template 03 uses an image-only collapsed layout filled from the imgUrl
                    // parameter, which is a different key from the img_url read by applyTemplate.
                    if (fcmMessage.getQueryParameter("template") == "03") {
                        rvSmall = RemoteViews(context.packageName, R.layout.remote_temp2_custom_large)
                        setRightImage(rvSmall, fcmMessage.getQueryParameter("imgUrl"))
                    } else {
                        rvSmall = RemoteViews(context.packageName, R.layout.remote_notification_custom_title)
                        setTitleText(rvSmall)
                        setMessageText(rvSmall)

                        if (custom) {
                            applyTemplate(rvSmall, false, custom)
                        } else {
                            // In the non-custom case the service-name row is hidden on Android S
                            // and later; below S it is shown with the service name and the current
                            // time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                rvSmall.setViewVisibility(R.id.ll_service_name, View.GONE)
                            } else {
                                rvSmall.setViewVisibility(R.id.ll_service_name, View.VISIBLE)
                                setServiceName(rvSmall)
                                setTimeText(rvSmall)
                            }
                            // The background colour is applied before applyTemplate so that the
                            // template's padding calls act on the already coloured container.
                            setBackgroundColor(rvSmall)
                            applyTemplate(rvSmall, false, custom)
                        }
                    }
                    it.setCustomContentView(rvSmall)

                    if (custom) {
                        it.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    }
                    val rvLarge: RemoteViews
                    if (fcmMessage.getQueryParameter("template") == "03") {
                        // For template 03 only imgTemplate 02 reaches this point with an expanded
                        // view; imgTemplate 01 leaves the notification without a big content view.
                        if (fcmMessage.getQueryParameter("imgTemplate") != "01") {
                            rvLarge = RemoteViews(context.packageName, R.layout.remote_temp2_small_large)
                            setRightImage(rvLarge, fcmMessage.getQueryParameter("img_url_sub"))
                            it.setCustomBigContentView(rvLarge)
                        }
                    } else {
                        // imgTemplate 02 or 03 selects the expanded layout with the large image;
                        // every other value uses the plain ad-message layout.
                        rvLarge = RemoteViews(context.packageName, if (fcmMessage.getQueryParameter("imgTemplate") == "02" || fcmMessage.getQueryParameter("imgTemplate") == "03") R.layout.remote_notification_custom_addmessage_largeimg else R.layout.remote_notification_custom_addmessage)
                        setTitleText(rvLarge)
                        setMessageText(rvLarge)
                        setAdMessage(rvLarge)
                        if (custom) {
                            applyTemplate(rvLarge, true, custom)
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                rvLarge.setViewVisibility(R.id.ll_service_name, View.GONE)
                            } else {
                                rvLarge.setViewVisibility(R.id.ll_service_name, View.VISIBLE)
                                setServiceName(rvLarge)
                                setTimeText(rvLarge)
                            }
                            setBackgroundColor(rvLarge)
                            applyTemplate(rvLarge, true, custom)
                        }
                        it.setCustomBigContentView(rvLarge)
                    }
                }
            }
        }
        if (notificationBuilder != null) {
            // The same ps_idx reuses the notification id, so a later message with that value
            // replaces the shown notification; a missing ps_idx uses id 0.
            notifier.notify(fcmMessage.getQueryParameter("ps_idx")?.toInt() ?: 0, notificationBuilder.build())
        }
    }

    /**
     * Called once with isSmall true for the collapsed view and once with false for the expanded
     * view, which also carries the ad message.
     */
    fun setCustomViews(builder: NotificationCompat.Builder, isSmall: Boolean) {
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        if (isSmall) {
            val rvSmall = RemoteViews(context.packageName, R.layout.remote_notification_custom_title)
            setTitleText(rvSmall)
            setMessageText(rvSmall)
            builder.setCustomContentView(rvSmall)
            return
        }
        val rvLarge = RemoteViews(context.packageName, R.layout.remote_notification_custom_addmessage)
        setTitleText(rvLarge)
        setMessageText(rvLarge)
        setAdMessage(rvLarge)
        builder.setCustomBigContentView(rvLarge)
    }

    fun setBackgroundColor(rv: RemoteViews) {
        try {
            // A null messageUri or an empty colour leaves the layout's own background in place.
            if (messageUri?.getQueryParameter("_backgroundColor").isNullOrEmpty()) return
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; an unparsable value
            // throws, and the catch below only logs it.
            rv.setInt(R.id.ll_container, "setBackgroundColor", Color.parseColor(messageUri?.getQueryParameter("_backgroundColor")))
        } catch (e: Exception) { Log.i(tag, "FcmNotification setBackgroundColor $e") }
    }

    fun setServiceName(rv: RemoteViews) {
        // Service name, title, message and ad text are all passed through fromHtml, so the
        // parameters may carry simple HTML markup.
        rv.setTextViewText(R.id.tv_service_name, fromHtml(messageUri?.getQueryParameter("_serviceName") ?: ""))
    }

    fun setTitleText(rv: RemoteViews) {
        rv.setTextViewText(R.id.tv_title, fromHtml(messageUri?.getQueryParameter("_title") ?: ""))
    }

    fun setMessageText(rv: RemoteViews) {
        rv.setTextViewText(R.id.tv_body, fromHtml(messageUri?.getQueryParameter("_message") ?: ""))
    }

    fun setAdMessage(rv: RemoteViews) {
        val msg = messageUri?.getQueryParameter("_adMessage")
        // Both a null and an empty _adMessage hide the ad line completely rather than leaving a
        // blank row.
        if (TextUtils.isEmpty(msg)) {
            rv.setViewVisibility(R.id.tv_ad_message, View.GONE)
        } else {
            rv.setViewVisibility(R.id.tv_ad_message, View.VISIBLE)
            rv.setTextViewText(R.id.tv_ad_message, fromHtml(msg ?: ""))
        }
    }

    fun setTextContentPadding(rv: RemoteViews, left: Int, top: Int, right: Int) {
        try {
            // Only left, top and right are configurable; the bottom padding is always 0.
            rv.setViewPadding(R.id.ll_text_content, dpToPx(context, left), dpToPx(context, top), dpToPx(context, right), dpToPx(context, 0))
        } catch (e: Exception) { Log.i("tag", "FcmNotification setTextContentViewPadding $e") }
    }
    fun setServiceNamePadding(rv: RemoteViews, left: Int, top: Int, right: Int) {
        try {
            rv.setViewPadding(R.id.ll_service_name, dpToPx(context, left), dpToPx(context, top), dpToPx(context, right), dpToPx(context, 0))
        } catch (e: Exception) { Log.i("tag", "FcmNotification setServiceNamePadding $e") }
    }

    /**
     * Pads the outer container on all four sides, which is how applyTemplate switches between full
     * padding and edge-to-edge content.
     */
    fun setCustomStylePadding(rv: RemoteViews, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            rv.setViewPadding(R.id.ll_container, dpToPx(context, left), dpToPx(context, top), dpToPx(context, right), dpToPx(context, bottom))
        } catch (e: Exception) { Log.i("tag", "FcmNotification setCustomStylePadding $e") }
    }

    fun setRightImage(rv: RemoteViews, url: String?) {
        // The background colour is applied before the image load, so it is set even when the load
        // fails.
        setBackgroundColor(rv)
        try {
            // get() blocks until the image arrives or fails, so this must run off the main thread;
            // any failure, including the 30 s timeout, lands in the catch and hides the right-hand
            // view.
            val bitmap = Glide.with(context)
                .asBitmap()
                .set(HttpGlideUrlLoader.TIMEOUT, timeoutMillis)
                .load(url)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
            if (bitmap != null) {
                rv.setImageViewBitmap(R.id.iv_img_right, bitmap)
                rv.setViewVisibility(R.id.right_view, View.VISIBLE)
            } else {
                rv.setViewVisibility(R.id.right_view, View.GONE)
            }
        } catch (e: Exception) {
            rv.setViewVisibility(R.id.right_view, View.GONE)
            Log.i("tag", "FcmNotification setRightImage $e")
        }

        // On S and later the service name and time are filled here as well, because these image
        // layouts carry those fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setServiceName(rv)
            setTimeText(rv)
        }
    }

    /**
     * Same blocking load as setRightImage; on success the bottom image and the container below it
     * are both shown, otherwise both are hidden so no empty space remains.
     */
    fun setBottomImage(rv:RemoteViews, bottomURL: String?) {
        try {
            val bitmap = Glide.with(context)
                .asBitmap()
                .set(HttpGlideUrlLoader.TIMEOUT, timeoutMillis)
                .load(bottomURL)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
            if (bitmap != null) {
                rv.setImageViewBitmap(R.id.iv_img_bottom, bitmap)
                rv.setViewVisibility(R.id.iv_img_bottom, View.VISIBLE)
                rv.setViewVisibility(R.id.ll_container_under_bottom, View.VISIBLE)
            } else {
                rv.setViewVisibility(R.id.iv_img_bottom, View.GONE)
                rv.setViewVisibility(R.id.ll_container_under_bottom, View.GONE)
            }
        } catch (e: Exception) {
            rv.setViewVisibility(R.id.iv_img_bottom, View.GONE)
            rv.setViewVisibility(R.id.ll_container_under_bottom, View.GONE)
            Log.i("tag", "FcmNotification setBottomImage $e")
        }
    }

    /**
     * Takes Any so that one method serves both paths: on O and later the argument must be a
     * NotificationChannel, below O a NotificationCompat.Builder, and passing the other type fails
     * with a ClassCastException.
     */
    fun configureVibration(channelOrBuilder: Any) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = channelOrBuilder as NotificationChannel
            // A single 0 entry is a pattern with a zero-length delay and no vibrating segment.
            channel.vibrationPattern = longArrayOf(0)
            ChannelUtils.setChannelSound(channel)
            ChannelUtils.setChannelLockscreen(channel)
        } else {
            val notificationBuilder = channelOrBuilder as NotificationCompat.Builder
            notificationBuilder.setVibrate(longArrayOf(0))
            try {
                // The sound is addressed by a resource URI built from the package name and the raw
                // resource id of arm_push.
                val notificationSound = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.arm_push)
                notificationBuilder.setSound(notificationSound)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the right icon and its wrapper together on success and hides both on null or failure,
     * using the same blocking Glide load.
     */
    fun setRightIcon(rv:RemoteViews, rightURL: String?) {
        try {
            val bitmap = Glide.with(context)
                .asBitmap()
                .set(HttpGlideUrlLoader.TIMEOUT, timeoutMillis)
                .load(rightURL)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
            if (bitmap != null) {
                rv.setImageViewBitmap(R.id.iv_img_right_icon, bitmap)
                rv.setViewVisibility(R.id.ll_icon_view, View.VISIBLE)
                rv.setViewVisibility(R.id.iv_img_right_icon, View.VISIBLE)
            } else {
                rv.setViewVisibility(R.id.ll_icon_view, View.GONE)
                rv.setViewVisibility(R.id.iv_img_right_icon, View.GONE)
            }
        } catch (e: Exception) {
            rv.setViewVisibility(R.id.ll_icon_view, View.GONE)
            rv.setViewVisibility(R.id.iv_img_right_icon, View.GONE)
            Log.i("tag", "FcmNotification setRightIcon $e")
        }
    }

    /**
     * Loads into the same right-side image as setRightImage but also toggles the image view
     * itself, and it does not touch the background colour, service name or time.
     */
    fun setSubImage(rv:RemoteViews, subURL: String?) {
        try {
            val bitmap = Glide.with(context)
                .asBitmap()
                .set(HttpGlideUrlLoader.TIMEOUT, timeoutMillis)
                .load(subURL)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get()
            if (bitmap != null) {
                rv.setImageViewBitmap(R.id.iv_img_right, bitmap)
                rv.setViewVisibility(R.id.right_view, View.VISIBLE)
                rv.setViewVisibility(R.id.iv_img_right, View.VISIBLE)
            } else {
                rv.setViewVisibility(R.id.right_view, View.GONE)
                rv.setViewVisibility(R.id.iv_img_right, View.GONE)
            }
        } catch (e: Exception) {
            rv.setViewVisibility(R.id.right_view, View.GONE)
            rv.setViewVisibility(R.id.iv_img_right, View.GONE)
            Log.i(tag, "FcmNotification setRightImage $e")
        }
    }

    /**
     * isFullSize tells whether rv is the expanded view, and isCustom whether the decorated system
     * style is used, in which case most padding calls are skipped. A missing or unknown template
     * falls through with no change.
     */
    fun applyTemplate(rv: RemoteViews, isFullSize: Boolean, isCustom: Boolean) {
        // Null-safe query: template 파라미터가 없으면 어디 분기에도 안 들어가서 조용히 빠진다.
        val imgTemplate = messageUri?.getQueryParameter("imgTemplate")
        when (messageUri?.getQueryParameter("template")) {
            "01" -> {
                if (isCustom.not()) {
                    // Template 01 only needs the container padding, for example 10, 6, 20 and 6
                    // dp.
                    setCustomStylePadding(rv, leftPadding, topPadding, rightPadding, bottomPadding)
                }
            }
            "02" -> {
                when (imgTemplate) {
                    "01" -> {
                        if (isCustom.not()) {
                            if (isFullSize) {
                                setServiceNamePadding(rv, leftPadding, topPadding, rightPadding)
                                setTextContentPadding(rv, leftPadding, 0, rightPadding)
                                // The expanded layout pads the service-name row and the text
                                // separately and keeps only the bottom padding on the container,
                                // so the bottom image can reach the side edges.
                                setCustomStylePadding(rv, 0, 0, 0, bottomPadding)
                            } else {
                                setCustomStylePadding(rv, leftPadding, topPadding, rightPadding, bottomPadding)
                            }
                        }
                        if (isFullSize) {
                            setBottomImage(rv, messageUri?.getQueryParameter("img_url"))
                        }
                    }
                    "02" -> {
                        // The icon is loaded for both views and whatever isCustom is; only the
                        // icon's padding and visibility depend on the style.
                        setRightIcon(rv, messageUri?.getQueryParameter("img_url"))
                        if (isCustom.not()) {
                            rv.setViewVisibility(R.id.ll_right_icon, View.VISIBLE)
                            if (isFullSize) {
                                setServiceNamePadding(rv,0,topPadding, rightPadding)
                                setTextContentPadding(rv, leftPadding,0, rightPadding)
                                setCustomStylePadding(rv, 0, 0, rightPadding, bottomPadding)
                                try {
                                    // Pushes the icon down by bottomPadding, 6 dp, so it lines up
                                    // below the service-name row.
                                    rv.setViewPadding(R.id.ll_icon_view, dpToPx(context, 0), dpToPx(context, bottomPadding), dpToPx(context, 0), dpToPx(context, 0))
                                } catch (e: Exception) { Log.i("tag", "FcmNotification setllIconViewPadding $e")}
                            } else {
                                setCustomStylePadding(rv, leftPadding, topPadding, rightPadding, bottomPadding)
                            }
                        }
                    }
                    "03" -> {
                        // Compact padding of 4 dp top and bottom and a 10 dp right text inset are
                        // applied regardless of isCustom.
                        setCustomStylePadding(rv, 0, 4, 0, 4)
                        setTextContentPadding(rv, leftPadding, 2, 10)
                        setSubImage(rv, messageUri?.getQueryParameter("img_url"))
                    }
                    "04" -> {
                        // The expanded view shows the icon from img_url together with a bottom
                        // image from img_url_sub; the collapsed view shows only the icon.
                        if (isFullSize) {
                            setRightIcon(rv, messageUri?.getQueryParameter("img_url"))
                            setBottomImage(rv, messageUri?.getQueryParameter("img_url_sub"))
                        } else {
                            setRightIcon(rv, messageUri?.getQueryParameter("img_url"))
                        }
                        if (isCustom.not()) {
                            if (isFullSize) {
                                setServiceNamePadding(rv, leftPadding, topPadding, rightPadding)
                                setTextContentPadding(rv, leftPadding, 0, rightPadding)
                                setCustomStylePadding(rv, 0, 0, 0, bottomPadding)
                            } else {
                                rv.setViewVisibility(R.id.ll_right_icon, View.VISIBLE)
                                setCustomStylePadding(rv, leftPadding, topPadding, rightPadding, bottomPadding)
                            }
                        }
                    }
                    "05" -> {
                        // The expanded view uses the icon and bottom image from img_url and
                        // img_url_sub, while the collapsed view shows img_url_sub as a right-side
                        // image with compact padding.
                        if (isFullSize) {
                            setRightIcon(rv, messageUri?.getQueryParameter("img_url"))
                            setBottomImage(rv, messageUri?.getQueryParameter("img_url_sub"))

                            if (isCustom.not()) {
                                if (isFullSize) {
                                    setServiceNamePadding(rv, leftPadding, topPadding, rightPadding)
                                    setTextContentPadding(rv, leftPadding, 0, rightPadding)
                                    setCustomStylePadding(rv, 0, 0, 0, bottomPadding)
                                } else {
                                    setCustomStylePadding(rv, leftPadding, topPadding, rightPadding, bottomPadding)
                                }
                            }
                        } else {
                            setCustomStylePadding(rv, 0, 4, 0, 4)
                            setTextContentPadding(rv, leftPadding, 2, 10)
                            setSubImage(rv, messageUri?.getQueryParameter("img_url_sub"))
                        }
                    }
                    else -> {
                        // Unknown imgTemplate values under template 02 only receive the default
                        // padding.
                        if (isCustom.not()) {
                            if (isFullSize) {
                                setServiceNamePadding(rv, leftPadding, topPadding, rightPadding)
                                setTextContentPadding(rv, leftPadding, 0, rightPadding)
                                setCustomStylePadding(rv, 0, 0, 0, bottomPadding)
                            } else {
                                setCustomStylePadding(rv, leftPadding, topPadding, rightPadding, bottomPadding)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        @Suppress("DEPRECATION")
        fun fromHtml(source: String): Spanned {
            // HtmlUtils is used from Android N on; older versions use the deprecated
            // Html.fromHtml, which is why the deprecation warning is suppressed.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) HtmlUtils.fromHtml(source) else Html.fromHtml(source)
        }

        /**
         * The result is truncated, not rounded: 6 dp at density 1.5 gives 9 px, while 6 dp at
         * density 1.75 gives 10.5, which becomes 10 px.
         */
        fun dpToPx(context: Context, dp: Int): Int {
            val displayMetrics = context.resources.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()
        }

        /**
         * Formats the current time as the Korean locale's AM/PM marker followed by hour and
         * minutes, for example the afternoon marker and then 2:05 at 14:05, falling back to an
         * empty string if formatting throws.
         */
        fun setTimeText(rv: RemoteViews) {
            val time = try {
                SimpleDateFormat("aa h:mm", Locale.KOREA).format(Date())
            } catch (e: Exception) {
                Log.i("tag","e = $e")
                ""
            }
            rv.setTextViewText(R.id.tv_time, time)
        }
    }
}
