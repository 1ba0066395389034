package tracking

import com.google.gson.JsonObject

/** The parameters of an analytics event as the web page sends them. */
typealias ParamMap = JsonObject
