/*
 * Draws one deduction row of a list. A divider comes first when asked, then a padded column with
 * the team and its points shown as a deduction. The reason goes below only when there is one.
 */
package punishments

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.PunishmentDetail

/** A team's point deduction and its reason, with a divider above when asked. */
@Composable
fun PunishmentItem(punishment: PunishmentDetail, showDivider: Boolean) {
    // Divider and Column are emitted as siblings into the caller's layout, so the divider spans
    // outside the column's padding.
    if (showDivider) Divider()
    Column(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        // For example, teamName "X" and points 3 give "X: -3".
        Text("${punishment.teamName}: -${punishment.points}")
        // A null reason draws no second line.
        punishment.reason?.let { Text(it, style = MaterialTheme.typography.body2) }
    }
}
