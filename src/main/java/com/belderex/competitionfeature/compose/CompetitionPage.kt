package com.belderex.competitionfeature.compose

/**
 * A page of the competition screen, named for tracking and the remote-config page order. The news
 * and highlights pages carry the view model's callbacks: onResume loads their first page,
 * trackPage tracks them with an origin.
 */
sealed class CompetitionPage {
    /**
     * The name used in tracking and in the remote-config page order
     * ("overview,table,scorers,news,highlights" by default); renaming one changes both.
     */
    abstract fun trackingName(): String

    object OverviewPage : CompetitionPage() {
        override fun trackingName() = "overview"
    }

    object TablePage : CompetitionPage() {
        override fun trackingName() = "table"
    }

    object ScorersPage : CompetitionPage() {
        override fun trackingName() = "scorers"
    }

    /**
     * A class, not an object, so each instance carries its own callbacks; the defaults do nothing.
     */
    class NewsPage(
        val onResume: (CompetitionPage) -> Unit = {},
        val trackPage: (CompetitionPage, String) -> Unit = { _, _ -> },
    ) : CompetitionPage() {
        override fun trackingName() = "news"
    }

    class HighlightsPage(
        val onResume: (CompetitionPage) -> Unit = {},
        val trackPage: (CompetitionPage, String) -> Unit = { _, _ -> },
    ) : CompetitionPage() {
        override fun trackingName() = "highlights"
    }
}
