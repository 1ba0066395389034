package resource

/**
 * A value on its way from a data source: its status, the data so far and the error, if any.
 */
data class Resource<out T>(val status: Status, val data: T?, val error: Throwable? = null) {
    companion object {
        enum class Status { SUCCESS, ERROR, LOADING }

        /**
         * Success allows null data.
         */
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        /**
         * An error may still carry older data for screens to keep showing.
         */
        fun <T> error(error: Throwable?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, error)

        /**
         * Loading may carry the previous data too.
         */
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
