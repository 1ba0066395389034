package newscards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belderex.core.models.news.NewsArticle
import navigation.LocalNavController
import navigation.Routes

/** A news article as a card of its own; a click opens the article. */
@Composable
fun SingleNewsCard(news: NewsArticle) {
    // The card adds only the outer spacing; the click area and inner padding come from NewsTexts.
    Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) { NewsTexts(news) }
}

/** A news article as an entry of a run of news, with a divider below when asked. */
@Composable
fun NewsCarousel(news: NewsArticle, showDivider: Boolean) {
    Column {
        NewsTexts(news)
        // The divider sits outside the padded texts, so it spans the full width.
        if (showDivider) Divider()
    }
}

@Composable
private fun NewsTexts(news: NewsArticle) {
    val navController = LocalNavController.current.navController
    // clickable comes before padding, so the padding is part of the click area.
    Column(Modifier.fillMaxWidth().clickable { navController.navigate(Routes.article(news.id)) }.padding(16.dp)) {
        Text(news.title, fontWeight = FontWeight.Bold)
        // An article without a teaser shows only its title.
        if (news.teaser != null) Text(news.teaser)
    }
}
