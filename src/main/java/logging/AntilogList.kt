package logging

import java.util.concurrent.CopyOnWriteArrayList

/** The antilogs Logger dispatches to; planting may happen on any thread while others log. */
internal typealias AntilogList = CopyOnWriteArrayList<Antilog>
