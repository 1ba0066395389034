/*
 * Checks that ListItemGenerator gives the mapper startIndex plus each item's position and the
 * items built so far, joins the mapper's lists in order, and gives an empty list for null input.
 */
package listitems

import org.junit.Assert.assertEquals
import org.junit.Test

class ListItemGeneratorTest {
    @Test
    fun mapperSeesIndexesFromTheStartIndexAndTheItemsBuiltSoFar() {
        val calls = mutableListOf<String>()
        val items = ListItemGenerator().generate(listOf("a", "b", "c"), startIndex = 4) { index, item, built: List<String> ->
            calls += "$index:$item:${built.size}"
            if (item == "b") emptyList() else listOf(item, item.uppercase())
        }
        // b is at index 5 and sees two built items, a and A; its empty list adds nothing, so c
        // also sees two.
        assertEquals(listOf("4:a:0", "5:b:2", "6:c:2"), calls)
        assertEquals(listOf("a", "A", "c", "C"), items)
        assertEquals(emptyList<ComposableListItem>(), ListItemGenerator().generate(null))
    }
}
