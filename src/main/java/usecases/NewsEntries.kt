package usecases

/**
 * The entries of one news load, in server order: ResponseData entries that the list generator
 * turns into items by type.
 */
data class NewsEntries(val data: List<Any>)
