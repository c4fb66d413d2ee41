/*
 * Buffers CSV rows in memory and appends them in batches to a CSV file whose header, name and row
 * limit come from subclasses. Each add or flush runs as a coroutine on the IO dispatcher and first
 * takes a one-permit semaphore, so only one coroutine touches the row list at a time. When an add
 * pushes the list past maxRows, it schedules a flush. The flush writes every buffered row through
 * CsvFile and clears the list. The timestamped variants write to a file whose name has the
 * timestamp appended.
 */
package sensor.csv

import java.io.FileInputStream
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class CsvBatchWriter(
    val directoryPath: String
) {
    private val rows = mutableListOf<CsvRow>()
    /**
     * Single permit that guards rows across coroutines; a waiting coroutine blocks its IO thread.
     */
    private val lock = Semaphore(1)
    private val pendingCount = AtomicInteger(0)
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    abstract val maxRows: Int
    abstract val header: CsvRow
    abstract val fileName: String

    fun openInputStream(): FileInputStream {
        return CsvFile(header.toCsvLine(), fileName, directoryPath).openStream()
    }

    private fun incrementPending() {
        pendingCount.getAndIncrement()
    }


    fun addRow(row: CsvRow) {
        scope.launch {
            lock.acquire()
            try {
                incrementPending()
                rows.add(row)
                // With maxRows 2, the third row makes size 3 and schedules a flush, which can only
                // run after this coroutine releases the lock.
                if (rows.size > maxRows) {
                    flushRows()
                }
            } finally {
                lock.release()
            }
        }
    }

    fun addRowWithTimestamp(row: CsvRow, currentTimestamp: String) {
        scope.launch {
            lock.acquire()
            try {
                incrementPending()
                rows.add(row)
                if (rows.size > maxRows) {
                    flushRowsWithTimestamp(currentTimestamp)
                }
            } finally {
                lock.release()
            }
        }
    }

    fun flushRows() {
        scope.launch {
            lock.acquire()
            try {
                incrementPending()
                if (rows.isEmpty()) return@launch
                val csvFile = CsvFile(header.toCsvLine(), fileName, directoryPath)
                // All rows go out in one append; CsvFile adds the final newline.
                val allRows = rows.toList().joinToString("\n") { it.toCsvLine() }

                csvFile.appendLine(allRows)
                rows.clear()
            } finally {
                lock.release()
            }
        }
    }

    fun flushRowsWithTimestamp(currentTimestamp: String) {
        scope.launch {
            lock.acquire()
            try {
                incrementPending()
                if (rows.isEmpty()) return@launch
                val csvFile = CsvFile(header.toCsvLine(), fileName+currentTimestamp, directoryPath)
                val allRows = rows.joinToString("\n") { it.toCsvLine() }

                csvFile.appendLine(allRows)
                rows.clear()
            } finally {
                lock.release()
            }

        }
    }

}
