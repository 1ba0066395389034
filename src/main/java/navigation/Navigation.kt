/*
 * Defines the route patterns, the builders that fill in their placeholders, and the
 * CompositionLocal that hands composables the AppNavigator.
 */
package navigation

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController

/** The app's routes. */
object Routes {
    const val HOME = "home"
    const val DAYS = "days"
    const val TEAM_MATCHES = "team_matches"
    const val MATCH = "match/{competitionId}/{matchId}"
    const val COMPETITION = "competition/{id}"
    const val NEWS = "news"
    const val CATEGORY_NEWS = "news/{categoryId}"
    const val ARTICLE = "article/{id}"
    const val VIDEO = "video"
    const val PAYWALL = "paywall/{trigger}"

    /**
     * Each builder must match its pattern; match(3, 42) gives "match/3/42" for the MATCH pattern.
     */
    fun match(competitionId: Int, matchId: Long) = "match/$competitionId/$matchId"
    fun competition(id: Int) = "competition/$id"
    fun categoryNews(categoryId: Int) = "news/$categoryId"
    fun article(id: Int) = "article/$id"
    fun paywall(trigger: String) = "paywall/$trigger"
}

/** The navigation of the screen a composable is part of. */
class AppNavigator(val navController: NavHostController)

/**
 * There is no default value: reading it without a provider throws with this message.
 */
val LocalNavController = staticCompositionLocalOf<AppNavigator> { error("LocalNavController is provided by AppNavigation") }
