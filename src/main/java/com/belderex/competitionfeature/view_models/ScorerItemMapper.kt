/*
 * Turns the scorers in a response into list rows: one header row, then one scorer row per scorer
 * in the given order. A response with no scorers gives an empty list, not even the header.
 */
package com.belderex.competitionfeature.view_models

import com.belderex.core.models.Scorer
import com.belderex.core.models.coredata.ResponseData
import scoreritems.ScorerHeaderItem
import scoreritems.ScorerItem

internal object ScorerItemMapper : (Int, ResponseData, List<Any>) -> List<Any> {
    override fun invoke(
        responseIndex: Int,
        responseData: ResponseData,
        list: List<Any>
    ): List<Any> {
        return responseData.scorers?.let { scorers ->
            mutableListOf<Any>().apply {
                add(ScorerHeaderItem("scorer_header"))
                scorers.forEachIndexed { index, scorer ->
                    // Shared positions are marked with -1
                    val offset = when(index == 0) {
                        true -> 1
                        else -> when(scorer.position == scorers[index - 1].position) {
                            true -> -1
                            else -> 0
                        }
                    }
                    // Only the first scorer row is drawn without a colored background.
                    val backgroundColored = when(index == 0) {
                        true -> false
                        else -> true
                    }
                    add(ScorerItem(scorer, offset, backgroundColored))
                }
            }
        } ?: emptyList()
    }
}
