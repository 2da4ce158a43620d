/*
 * Console log handler whose output stream is always replaced by standard output.
 */
package de.zenbenex.commons.logging

import java.io.OutputStream
import java.util.logging.ConsoleHandler

class StdHandler: ConsoleHandler() {

    override fun setOutputStream(out: OutputStream?) {
        super.setOutputStream(System.out)
    }
}
