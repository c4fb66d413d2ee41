package app.device

import java.io.File

/**
 * A utility function that deletes all files inside a directory and its subdirectories,
 * except for the specified files to exclude. Deletion stops at the first failure.
 *
 * @param excludeFiles The names of the files to exclude from deletion
 * @return true if all files were successfully deleted, false otherwise
 */
fun File.deleteRecursivelyExcept(excludeFiles: Array<String>): Boolean {
    return if (isDirectory) {
        // walk() visits the root and every subdirectory as well. Directories themselves are never
        // deleted, and all() stops walking at the first delete that returns false.
        walk().all { file ->
            if (file.isFile && file.name !in excludeFiles) {
                file.delete()
            } else {
                true // Keep the excluded files and directories
            }
        }
    } else if (isFile && name !in excludeFiles) {
        delete()
    } else {
        true // Keep the excluded files
    }
}
