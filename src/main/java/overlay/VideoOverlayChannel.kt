package overlay

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The channel between the app's screens and the news video overlay. A screen plays a video with
 * [open]: the overlay shows it on the video route; the page and the picture-in-picture controls
 * steer playback through it.
 */
@Singleton
class VideoOverlayChannel @Inject constructor() {
    /**
     * Blank means no video; only open and close write it.
     */
    private val url = MutableStateFlow("")
    /**
     * Set only by trySend and close; open leaves it unchanged.
     */
    private val shown = MutableStateFlow(false)
    /**
     * Starts true, so visibility follows shown until a page reports otherwise.
     */
    private val pageVisible = MutableStateFlow(true)
    /**
     * A buffer of 1 lets tryEmit succeed without a waiting collector. With no subscriber the
     * request is lost, and none is replayed to later ones.
     */
    private val playback = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val pipRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The video's URL; blank while no video is open. */
    fun urlFlow(): Flow<String> = url

    /** Play (true) or pause (false) requests for the player. */
    fun playbackFlow(): Flow<Boolean> = playback

    /** Whether the video can be seen: the overlay shows it and its page reports it visible. */
    fun visibilityFlow(): Flow<Boolean> = combine(shown, pageVisible) { shown, visible -> shown && visible }.distinctUntilChanged()

    /** Requests for native picture-in-picture. */
    fun pipRequestFlow(): Flow<Unit> = pipRequests

    /** Plays the video at [videoUrl] in the overlay, which opens the video route for it. */
    fun open(videoUrl: String) {
        url.value = videoUrl
    }

    fun close() {
        // After close, a later open shows nothing until trySend(true) runs again.
        url.value = ""
        shown.value = false
    }

    fun setVisible(visible: Boolean) {
        pageVisible.value = visible
    }

    fun setPlaying(playing: Boolean) {
        playback.tryEmit(playing)
    }

    fun requestPip() {
        pipRequests.tryEmit(Unit)
    }

    /** Whether the overlay shows the player; never refused. */
    fun trySend(shown: Boolean): Boolean {
        this.shown.value = shown
        return true
    }
}
