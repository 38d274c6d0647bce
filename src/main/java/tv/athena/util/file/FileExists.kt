/*
 * True only for a file that is not null and exists, folder or not.
 */
package tv.athena.util.file

import java.io.File

fun fileExists(file: File?): Boolean = file != null && file.exists()
