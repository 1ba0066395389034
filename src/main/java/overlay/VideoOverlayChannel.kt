package overlay

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The channel between the app's screens and the news video overlay.
 */
@Singleton
class VideoOverlayChannel @Inject constructor()
