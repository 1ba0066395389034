package hometab

/** The day tabs of the home feed. */
object HomeDayTab {
    /** A day, by its distance in days from today. */
    enum class DayType(val offset: Int) {
        /**
         * The offset is the signed distance in days from today; negative values lie in the past.
         */
        YESTERDAY(-1),
        TODAY(0),
        TOMORROW(1),
    }
}
