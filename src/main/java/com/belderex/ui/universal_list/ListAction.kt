package com.belderex.ui.universal_list

/** An action a list gives its items, such as an empty state's button; it runs in a coroutine. */
fun interface ListAction {
    /**
     * It can only be called from a coroutine or another suspend function.
     */
    suspend fun execute()
}
