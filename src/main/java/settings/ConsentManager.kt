package settings

import javax.inject.Inject
import javax.inject.Singleton

/** The user's privacy consent; the screens that hold it call none of it. */
@Singleton
class ConsentManager @Inject constructor()
