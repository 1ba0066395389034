package com.belderex.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import listitems.ComposableListItem
import navigation.AppNavigator
import navigation.LocalNavController
import navigation.Routes

/** The screens and the bottom bar that reaches home, days and news. */
@Composable
fun AppNavigation(navController: NavHostController = rememberNavController()) {
    val current by navController.currentBackStackEntryAsState()
    Scaffold(
        bottomBar = {
            BottomNavigation {
                listOf(Routes.HOME to "Home", Routes.DAYS to "Days", Routes.NEWS to "News").forEach { (route, label) ->
                    BottomNavigationItem(
                        selected = current?.destination?.route == route,
                        onClick = {
                            navController.navigate(route) {
                                popUpTo(Routes.HOME)
                                launchSingleTop = true
                            }
                        },
                        icon = {},
                        label = { Text(label) },
                    )
                }
            }
        },
    ) { padding ->
        CompositionLocalProvider(LocalNavController provides AppNavigator(navController)) {
            NavHost(navController, startDestination = Routes.HOME, modifier = Modifier.padding(padding)) {
                composable(Routes.HOME) { ItemList(emptyList()) }
                composable(Routes.DAYS) { ItemList(emptyList()) }
                composable(Routes.TEAM_MATCHES) { ItemList(emptyList()) }
                composable(Routes.MATCH) { ItemList(emptyList()) }
                composable(Routes.COMPETITION) { CompetitionScreen(it.arguments?.getString("id")?.toIntOrNull() ?: -1) }
                composable(Routes.NEWS) { ItemList(emptyList()) }
                composable(Routes.CATEGORY_NEWS) { ItemList(emptyList()) }
                composable(Routes.ARTICLE) { ItemList(emptyList()) }
                composable(Routes.VIDEO) { ItemList(emptyList()) }
            }
        }
    }
}

/** A screen's list: each item draws itself, keyed by its key and content type. */
@Composable
fun ItemList(items: List<ComposableListItem>, modifier: Modifier = Modifier) {
    LazyColumn(modifier) {
        items(items, key = { it.key() }, contentType = { it.getContentType() }) { it.ListComposable() }
    }
}
