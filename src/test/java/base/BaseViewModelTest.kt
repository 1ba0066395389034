/*
 * Checks that BaseViewModel acts as its own lifecycle owner. It must be resumed once a
 * ViewModelProvider creates it, observe the LiveData sources added to it, and end destroyed with
 * no observers left once its store is cleared.
 */
package base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BaseViewModelTest {
    @Test
    fun keepsSourcesObservedWhileItLives() {
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[BaseViewModel::class.java]
        val source = MutableLiveData(1)
        val other = MutableLiveData(2)
        // The lifecycle is already RESUMED straight after creation, before any source is added.
        assertEquals(Lifecycle.State.RESUMED, viewModel.lifecycle.currentState)

        viewModel.addSource(source)
        // Adding the same source a second time is accepted without error.
        viewModel.addSource(source)
        viewModel.addSource(other)
        assertTrue(source.hasActiveObservers())
        viewModel.removeSource(other)
        // After removal the source has no observer at all, active or inactive.
        assertFalse(other.hasObservers())

        // Clearing the store ends the view model, which must move its lifecycle to DESTROYED and
        // drop the remaining source's observer.
        store.clear()
        assertEquals(Lifecycle.State.DESTROYED, viewModel.lifecycle.currentState)
        assertFalse(source.hasObservers())
    }
}
