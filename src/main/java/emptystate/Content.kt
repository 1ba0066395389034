package emptystate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * An empty state: its image (a plain placeholder named by the image's address), title, text and a
 * button when it has a button text.
 */
@Composable
fun Content(modifier: Modifier, title: String, text: String?, image: String?, ctaButtonText: String, onClick: () -> Unit) {
    Column(modifier, Arrangement.Center, Alignment.CenterHorizontally) {
        // The address is only used as the accessibility description; no image is loaded.
        if (image != null) Box(Modifier.size(96.dp).background(Color.LightGray).semantics { contentDescription = image })
        Text(title)
        // A null text leaves no line and no gap.
        if (text != null) Text(text)
        // An empty button text hides the button, while the title always shows.
        if (ctaButtonText.isNotEmpty()) Button(onClick) { Text(ctaButtonText) }
    }
}
