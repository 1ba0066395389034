package settings

import javax.inject.Inject
import javax.inject.Singleton

/** The app's environment profiles; the screens that hold it call none of it. */
@Singleton
class EnvironmentProfilesRepository @Inject constructor()
