/*
 * Checks three LiveData helpers, each observed forever: distinctValues drops a value equal to the
 * one before it, invalidateAndRequestUpdate answers once, and zip emits pairs of the two sources'
 * latest values.
 */
package livedata

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class LiveDataExtensionsTest {
    /**
     * Runs architecture tasks at once on the test thread, so each value set is observed before the
     * next line runs.
     */
    @get:Rule
    val instant = InstantTaskExecutorRule()

    @Test
    fun distinctValuesSkipsRepeats() {
        val source = MutableLiveData<Int?>()
        val seen = mutableListOf<Int?>()
        source.distinctValues().observeForever { seen += it }
        listOf(1, 1, 2, null, null, 2).forEach { source.value = it }
        assertEquals(listOf(1, 2, null, 2), seen)
    }

    @Test
    fun invalidateAndRequestUpdateAnswersOnceThePredicateHolds() {
        val loaded = MutableLiveData(false)
        val updates = mutableListOf<Boolean?>()
        loaded.invalidateAndRequestUpdate({ it == true }) { updates += it }
        // Values of false fail the predicate, so nothing is recorded until true; the second true
        // comes after the observer has been removed.
        loaded.value = false
        loaded.value = true
        loaded.value = true
        assertEquals(listOf<Boolean?>(true), updates)
        assertEquals(false, loaded.hasObservers())
    }

    @Test
    fun zipPairsTheLatestValuesOnceBothHaveOne() {
        val a = MutableLiveData<String>()
        val b = MutableLiveData<Boolean>()
        val seen = mutableListOf<Pair<String, Boolean>>()
        zip(a, b).observeForever { seen += it }
        a.value = "x"
        b.value = true
        a.value = "y"
        // The value "x" alone emits nothing; true makes the first pair, and "y" pairs with the
        // true that b kept.
        assertEquals(listOf("x" to true, "y" to true), seen)
    }
}
