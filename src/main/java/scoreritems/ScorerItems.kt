/*
 * Defines the scorers screen's list items: a header row and one row per scorer. Each draws itself
 * and gives the key the list tells items apart by.
 */
package scoreritems

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belderex.core.models.Scorer
import listitems.ComposableListItem

/** The column titles above the scorers list; id is its key. */
data class ScorerHeaderItem(val id: String) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        // The header has no 32 dp position column, so "Player" starts above the rows' position
        // numbers.
        Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
            Text("Player", Modifier.weight(1f), fontWeight = FontWeight.Bold)
            Text("Goals", fontWeight = FontWeight.Bold)
        }
    }

    /**
     * The key is the id as given, so two headers in one list need distinct ids.
     */
    override fun key(): String = id
}

/**
 * A scorer's row. offset -1 marks a position shared with the scorer above, whose number is not
 * repeated; backgroundColored gives the row a tinted background.
 */
data class ScorerItem(val scorer: Scorer, val offset: Int, val backgroundColored: Boolean) : ComposableListItem() {
    @Composable
    override fun ListComposable() {
        // The tint is onSurface at 5% alpha, so it follows the theme's light or dark colours.
        val background = if (backgroundColored) MaterialTheme.colors.onSurface.copy(alpha = 0.05f) else Color.Transparent
        Row(Modifier.fillMaxWidth().background(background).padding(16.dp, 8.dp)) {
            // Only offset -1 blanks the number; any other offset shows scorer.position.
            Text(if (offset == -1) "" else "${scorer.position}", Modifier.width(32.dp))
            // For example, name "A" with team "B" gives "A (B)"; a null team adds nothing.
            Text(scorer.name + (scorer.team?.let { " ($it)" } ?: ""), Modifier.weight(1f))
            Text("${scorer.goals}", fontWeight = FontWeight.Bold)
        }
    }

    /**
     * Shared positions keep distinct keys through the name, e.g. "scorer_3_A" and "scorer_3_B".
     */
    override fun key(): String = "scorer_${scorer.position}_${scorer.name}"
}
