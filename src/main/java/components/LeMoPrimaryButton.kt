package components

import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's primary button: [text] on a button filled with [color].
 */
@Composable
fun LeMoPrimaryButton(text: String, color: Color, onClick: () -> Unit) {
    // Only the background is set; the text color stays ButtonDefaults' default.
    Button(onClick = onClick, colors = ButtonDefaults.buttonColors(backgroundColor = color)) {
        Text(text)
    }
}
