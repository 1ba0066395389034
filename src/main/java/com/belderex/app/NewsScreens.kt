/*
 * Hold the news screens: the overview with its filter buttons, a category's paged list, and a
 * single article. Each screen gets its view model from Hilt and starts loading in a LaunchedEffect
 * keyed on that view model, so loading happens once per instance rather than per recomposition.
 * LiveData is read through the state extension. The article screen hands a video url to the
 * activity-scoped video view model before navigating to the video route, where the overlay shows
 * the player.
 */
package com.belderex.app

import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.NewsArticleParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.view_models.NewsArticleViewModel
import com.belderex.newsfeature.NewsArticleWebViewViewModel
import com.belderex.newsfeature.view_models.CategoryNewsViewModel
import com.belderex.newsfeature.view_models.NewsOverviewModel
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import listitems.ComposableListItem
import navigation.LocalNavController
import navigation.Routes

/** The news overview below a button for each news filter, which opens its category; pulling it down refreshes it. */
@Composable
fun NewsOverviewScreen() {
    val news: NewsOverviewModel = hiltViewModel()
    val navController = LocalNavController.current.navController
    // A view model kept on the back stack is already loaded and is not loaded again; the first
    // load passes false, while a pull passes true with "news".
    LaunchedEffect(news) { if (!news.loaded) news.load(false) }
    Column {
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            // Each filter navigates to its category's news route by its id.
            news.newsFilters.state(emptyList()).forEach { TextButton({ navController.navigate(Routes.categoryNews(it.id)) }) { Text(it.name) } }
        }
        // Display items that are not ComposableListItem are not drawn.
        RefreshableList(news.displayItems.state(emptyList()).filterIsInstance<ComposableListItem>(), news.refreshing.state(false)) { news.load(true, "news") }
    }
}

/** The pages of a category's news: page 0 first, the next page on "More". */
@Composable
fun CategoryNewsScreen(categoryId: Int) {
    val category: CategoryNewsViewModel = hiltViewModel()
    val context = LocalContext.current.applicationContext
    LaunchedEffect(category) {
        // The id is set before refresh, so the first request is for this category.
        category.categoryId = categoryId
        // A current page of -1 means no page has loaded yet; a kept view model keeps its pages.
        if (category.currentPage.value == -1) category.refresh()
    }
    // Remembered per view model: a fresh LiveData from itemsFor on each recomposition would make
    // the state extension collect it anew every time.
    val items = remember(category) { category.itemsFor(context) }.state(emptyList())
    Column {
        // The weight gives the list the height left over after the More button.
        RefreshableList(items.filterIsInstance<ComposableListItem>(), category.loading.state(false), Modifier.weight(1f)) { category.refresh() }
        TextButton({ category.loadNextPage() }, Modifier.fillMaxWidth()) { Text("More") }
    }
}

/** An article: its title, teaser and page; an article with a video plays it in the video overlay. */
@Composable
fun ArticleScreen(id: Int) {
    val article: NewsArticleViewModel = hiltViewModel()
    hiltViewModel<NewsArticleWebViewViewModel>()
    // Scoped to the activity, so the overlay shares this instance; the context must be a
    // ComponentActivity.
    val video: NewsVideoViewModel = hiltViewModel(LocalContext.current as ComponentActivity)
    val navController = LocalNavController.current.navController
    // Set once per view model instance.
    LaunchedEffect(article) { article.paramsTrigger.value = NewsArticleParams(CoreDataParams.current(), id) }
    // Nothing is drawn until the article's data arrives.
    val news = article.articles.state(null)?.data ?: return
    Column(Modifier.padding(16.dp)) {
        Text(news.title, fontWeight = FontWeight.Bold)
        news.teaser?.let { Text(it) }
        news.videoUrl?.let { url ->
            Button({
                // The url is opened before navigating, so the overlay already has it when the
                // video route shows.
                video.videoOverlayChannel.open(url)
                navController.navigate(Routes.VIDEO)
            }) { Text("Play") }
        }
        // The url loads only when the factory creates the WebView; with no update block,
        // recomposition does not reload it.
        news.url?.let { url -> AndroidView({ WebView(it).apply { loadUrl(url) } }, Modifier.fillMaxSize()) }
    }
}
