/*
 * Records a timeline of accepted and rejected events for each state machine name and renders it as
 * PlantUML sequence-diagram text. It can also mirror the history to a file in the external cache.
 * Every public method holds reentrantLock while it uses the shared map, so recording and rendering
 * never interleave. appendEventRejected and appendWithActions pass through the private append,
 * which stores the item and queues a background rewrite of the file. That job calls toPlantUml(),
 * which waits on the same lock until the recording caller releases it. Items are recorded only
 * while isEnabled is true, and saving needs a non-null context from setContext.
 */
package com.valsaro.pr.androidcommon.statemachine.annotated.history

import android.content.Context
import com.valsaro.pr.androidcommon.collection.Lists
import com.valsaro.pr.androidcommon.concurrency.TMobileThreadFactoryBuilder
import com.valsaro.pr.androidcommon.device.ExternalStorage
import com.valsaro.pr.androidcommon.eventbus.BusEvent
import com.valsaro.pr.androidcommon.log.CommonSdkLog
import com.valsaro.pr.androidcommon.string.Strings
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.StringTokenizer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * Being a singleton, it gives every caller in the process one shared history map, one lock and one
 * writer thread.
 */
@SuppressWarnings("unused")
// PERFORM ALL METHOD ACTIONS WITHIN JUST-IN-TIME LOCKING
object StateMachineEventHistory {

    // FIELDS

    private const val MAX_LEN = 100
    private const val PLANT_UML_FILENAME = "plantuml.txt"

    /**
     * Set through setContext. While it is null, saveToPlantUmlFile returns without writing.
     */
    private var context: Context? = null

    /**
     * While this is false, all three public append methods skip their bodies, so nothing is
     * recorded.
     */
    private val isEnabled = false // TODO do not merge with this set to true ...
    /**
     * When false, each payload piece is drawn as ... instead of its text, but tokenizing and
     * truncation still run.
     */
    private val isOutputEventPayload = true // TODO again, do not merge in PROD with this set to true ...

    /**
     * SimpleDateFormat is not thread-safe. Here it is used only in addPlantUmlEventHistory, which
     * runs only inside the locked toPlantUml methods.
     */
    private val SIMPLE_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    /**
     * Keyed by state machine name, and each list keeps insertion order. A list is created only
     * when an item is added, so no key maps to an empty list, and lists grow until clear().
     */
    private val stateMachineHistory = HashMap<String, LinkedList<EventHistoryItem>>()
    private val reentrantLock = ReentrantLock()

    // Used for saving the plantuml file off the UI thread
    private val threadFactory = TMobileThreadFactoryBuilder()
            .setNameFormat("PlantUML-%d")
            .setPriority(Thread.MIN_PRIORITY)
            .build()
    /**
     * There is one worker thread, so queued file rewrites run one at a time in submission order.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor(threadFactory)

    // METHODS

    @JvmStatic
    fun append(stateMachineName: String, currentStateName: String?, eventName: String?,
               methodName: String?, finalStateName: String?) {
        // Unlike the other two append methods, this one builds the item through the constructor,
        // sets no payload, acceptance flag or actions here, and does not queue a file save.
        if (isEnabled) {
            reentrantLock.lock()
            try {
                val item = EventHistoryItem(Date(), eventName, methodName, currentStateName, finalStateName)
                item.stateMachineName = stateMachineName
                // Get-or-create: the first item for a machine name creates its list.
                var list = stateMachineHistory[stateMachineName]
                if (list == null) {
                    list = LinkedList()
                    stateMachineHistory[stateMachineName] = list
                }
                list.add(item)
            } finally {
                reentrantLock.unlock()
            }
        }
    }

    // TODO this should only be used if the StateMachine is dynamically rejecting the event
    @JvmStatic
    fun appendEventRejected(stateMachineName: String, currentStateName: String?,
                            eventName: String?, eventPayload: String?, eventAcceptor: String?) {
        if (isEnabled) {
            reentrantLock.lock()
            try {
                val item = EventHistoryItem()
                item.stateMachineName = stateMachineName
                item.date = Date()
                item.eventName = eventName
                item.eventPayload = eventPayload
                item.currentStateName = currentStateName
                // The final state is set to the current state, so the renderer draws no
                // state-change note for a rejected event.
                item.finalStateName = currentStateName
                // A rejected item is drawn as a red arrow ending in x.
                item.isAccepted = false
                item.eventAcceptor = eventAcceptor

                // The private append does no locking of its own, so it must be called while this
                // lock is held.
                append(stateMachineName, item)
            } finally {
                reentrantLock.unlock()
            }
        }
    }

    /**
     * Records an accepted event. Its payload comes from event.toString(), which the renderer later
     * splits on commas.
     */
    @JvmStatic
    fun appendWithActions(stateMachineName: String, event: BusEvent, currentStateName: String?,
                          finalStateName: String?, actionsPerformed: List<String>) {
        if (isEnabled) {
            reentrantLock.lock()
            try {
                val item = EventHistoryItem()
                item.stateMachineName = stateMachineName
                item.date = Date()
                item.eventName = event.name
                item.eventPayload = event.toString()
                item.currentStateName = currentStateName
                item.finalStateName = finalStateName
                item.isAccepted = true
                item.actions = actionsPerformed

                append(stateMachineName, item)
            } finally {
                reentrantLock.unlock()
            }
        }
    }

    /**
     * Drops every machine's history. The file is not rewritten until the next item is recorded
     * through a path that saves.
     */
    fun clear() {
        reentrantLock.lock()
        try {
            stateMachineHistory.clear()
        } finally {
            reentrantLock.unlock()
        }
    }

    @JvmStatic
    fun setContext(context: Context?) {
        // Passing null makes later saves return early.
        this.context = context
    }

    //noinspection unused
    fun toPlantUml(stateMachineName: String): String {
        reentrantLock.lock()
        try {
            // Renders only the named machine's history in insertion order, opening with a note
            // that shows the first item's starting state.
            val sb = StringBuilder()
            sb.append("@startuml\n")
            sb.append("title ").append("State machine diagram: ").append(stateMachineName).append("\n\n")
            sb.append("participant RxBus").append("\n")
            sb.append("participant ").append(stateMachineName).append("\n")
            val list = stateMachineHistory[stateMachineName]
            // A name with no history yields just the two participants and a no-events marker.
            if (Lists.isNullOrEmpty(list)) {
                sb.append("=== NO EVENTS RECEIVED ===\n")
                sb.append("\n@enduml\n")
                return sb.toString()
            }
            val item = list!!.peekFirst()
            if (item != null) {
                sb.append("hnote over ").append(stateMachineName).append(" : ").append(item.currentStateName).append("\n")
            }
            addPlantUmlEventHistory(sb, list)
            sb.append("\n@enduml\n")
            return sb.toString()
        } finally {
            reentrantLock.unlock()
        }
    }

    /**
     * @return PlantUML sequence diagram text of all state machines
     */
    fun toPlantUml(): String {
        reentrantLock.lock()
        try {
            // Each machine gets a participant line and an initial state note from the first item
            // of its own list before all items are merged.
            val sb = StringBuilder()

            sb.append("@startuml\n")

            sb.append("participant RxBus").append("\n")

            // All machines' items are merged here and then sorted by EventHistoryItem's own
            // ordering, so events from different machines interleave.
            val history = LinkedList<EventHistoryItem>()
            for (s in stateMachineHistory.keys) {
                val list = stateMachineHistory[s]
                history.addAll(list!!)
                sb.append("participant ").append(s).append("\n")
            }
            sb.append("\n")
            for (s in stateMachineHistory.keys) {
                val list = stateMachineHistory[s]
                val item = list!!.peekFirst()
                if (item != null) {
                    sb.append("hnote over ").append(s).append(" : ").append(item.currentStateName).append("\n")
                }
            }
            sb.append("\n")

            Collections.sort(history)

            // This can be empty only when the map itself is empty.
            if (Lists.isNullOrEmpty(history)) {
                sb.append("=== NO EVENTS RECEIVED ===\n")
                sb.append("\n@enduml\n")
                return sb.toString()
            }

            addPlantUmlEventHistory(sb, history)
            sb.append("\n@enduml\n")
            return sb.toString()
        } finally {
            reentrantLock.unlock()
        }
    }

    /**
     * The caller must already hold reentrantLock. Each added item queues a save.
     */
    private fun append(stateMachineName: String, item: EventHistoryItem) {
        var list = stateMachineHistory[stateMachineName]
        if (list == null) {
            list = LinkedList()
            stateMachineHistory[stateMachineName] = list
        }
        list.add(item)
        saveToPlantUmlFile(context)
    }

    private fun addPlantUmlEventHistory(sb: StringBuilder, sortedHistory: LinkedList<EventHistoryItem>) {
        // Holds the sum of gaps between consecutive items. For example, items at 0, 400 and 2500
        // ms give gaps of 400 and 2100, so millis is 2500.
        var millis: Long = 0
        var previousDate: Date? = null
        for (item in sortedHistory) {
            if (previousDate != null) {
                // abs keeps the gap positive when neighbouring items are not in time order.
                val diff = Math.abs(item.date!!.time - previousDate.time)
                sb.append("...").append(diff).append(" ms later...\n")
                millis += diff
            }
            previousDate = item.date
            sb.append("rnote over RxBus #f1f1f1: ")
            if (item.date != null) {
                sb.append(SIMPLE_DATE_FORMAT.format(item.date!!))
            }
            sb.append("\n")

            // Green arrows mark accepted events, and red arrows ending in x mark rejected ones.
            val color = if (item.isAccepted) " -[#green]> " else " -[#red]>x "

            sb.append("RxBus").append(color).append(item.stateMachineName).append(" : ")

            if (!Strings.isNullOrEmpty(item.eventPayload)) {
                // Each comma-separated payload piece goes on its own line of the arrow label. The
                // separator is a literal backslash-n, which PlantUML reads as a line break.
                val eventPayloadItems = StringTokenizer(item.eventPayload, ",")
                while (eventPayloadItems.hasMoreTokens()) {
                    var next = eventPayloadItems.nextToken()
                    // A piece over 100 characters keeps its first 99 plus an ellipsis, so a
                    // 150-character piece becomes 102 characters.
                    if (next.length > MAX_LEN) {
                        next = next.substring(0, MAX_LEN - 1) + "..."
                    }
                    sb.append(if (isOutputEventPayload) next else "...")
                    if (eventPayloadItems.hasMoreTokens()) {
                        sb.append("\\n")
                    }
                }
            }

            sb.append("\n")
            // A new-state note is added only when the names differ ignoring case. Two null names
            // count as equal.
            if (!item.currentStateName.equals(item.finalStateName, ignoreCase = true)) {
                sb.append("hnote over ").append(item.stateMachineName).append(" : ").append(item.finalStateName).append("\n")
            }
            sb.append("\n")
        }
        // Prints truncated whole seconds, so the 2500 ms total above shows as 2 sec.
        sb.append("== ").append(" TOTAL TIME: ").append(TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS)).append(" sec ==\n")
    }

    private fun saveToPlantUmlFile(context: Context?) {
        // Returns silently, without queueing anything, when external storage is not writable.
        if (!ExternalStorage.isWritable()) {
            return
        }
        if (context == null) {
            return
        }
        // Runs on the worker thread. The task's toPlantUml() call blocks until the recording
        // caller unlocks, so the file gets all machines' history, including the new item.
        executorService.submit {
            val logFile = File(context.externalCacheDir, PLANT_UML_FILENAME)
            if (!logFile.exists()) {
                try {
                    // The result is only logged, and a false return does not stop the write.
                    val result = logFile.createNewFile()
                    CommonSdkLog.d("plantuml file creation result: $result")
                } catch (ioe: IOException) {
                    CommonSdkLog.w("Cannot create plantuml log file: " + ioe.localizedMessage)
                    return@submit
                }

            }
            if (!logFile.canWrite()) {
                CommonSdkLog.w("Cannot write to plantuml log file")
                return@submit
            }
            try {
                // false opens the file in overwrite mode, so each save replaces it with the
                // complete current diagram.
                BufferedWriter(FileWriter(logFile, false), 8192).use { buffer ->
                    buffer.write(toPlantUml())
                    buffer.write("\n")
                }
            } catch (e: Exception) {
                // Write failures are logged and dropped, and the next queued save tries again.
                CommonSdkLog.e(e)
            }
        }
    }
}
