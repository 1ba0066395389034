/*
 * Turns a news article into a list entry that shows as a single card or as a carousel, depending
 * on news.newsSize. getContentType and key follow the same size test, so the layout, its content
 * type and its key change together. The parcel methods store article, category and divider flag in
 * a fixed order.
 */
package com.belderex.ui.list_items.news

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable

import com.belderex.core.models.news.NewsArticle

import listitems.ComposableListItem

import newscards.NewsCarousel
import newscards.SingleNewsCard

data class NewsListItem(
    private val news: NewsArticle,
    private val category: String,
    private val showDivider: Boolean
): ComposableListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        // Only a size of exactly 1 takes the single card; 0 and all larger sizes go to the
        // carousel, and only the carousel uses showDivider.
        if (news.newsSize == 1) {
            SingleNewsCard(news = news)
        } else {
            NewsCarousel(
                news = news,
                showDivider = showDivider
            )
        }
    }

    override fun getContentType(): Any {
        return if (news.newsSize == 1) {
            "news_card_1"
        } else {
            "news_card_0"
        }
    }

    /**
     * For category "home", id 42 and size 3 this gives "home_news_42_3"; because the size is part
     * of the key, the key changes when an article switches between card and carousel.
     */
    override fun key(): String = category + "_news_" + news.id + "_" + news.newsSize

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(news, flags)
        out.writeString(category)
        // The Boolean is stored as 1 or 0, and any nonzero value reads back as true.
        out.writeInt(if (showDivider) 1 else 0)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<NewsListItem> = object : Parcelable.Creator<NewsListItem> {

            override fun createFromParcel(parcel: Parcel): NewsListItem {
                return NewsListItem(
                    parcel.readParcelable(NewsListItem::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<NewsListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
