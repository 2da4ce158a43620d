/*
 * Applies an available update automatically or after a Swing yes/no prompt. An Updater is built
 * from the URL, current info and both provider functions, and doUpdate runs only when hasUpdate
 * reports an update that was approved.
 */
package de.zenbenex.commons.updater

import java.awt.GraphicsEnvironment
import java.io.IOException
import java.util.logging.Logger
import javax.swing.JOptionPane
import kotlin.system.exitProcess

object UpdaterInterface{
    private val log = Logger.getLogger(UpdaterInterface::class.java.name)
    /**
     * Returns true only after doUpdate ran; false when there is no update, the user declined, or
     * no display exists and autoUpdate is off.
     */
    @Throws(IOException::class)
    fun <Info: Any, Version: Comparable<Version>> tryUpdate(url:String,
                                                      currentVersion: Info,
                                                      updateUrlProvider: (Info)->String,
                                                      versionProvider: (Info)->Version,
                                                      autoUpdate:Boolean):Boolean{
        val updater = Updater.create(url, currentVersion, updateUrlProvider, versionProvider)
        if (updater.hasUpdate()) {
            var doUpdate=autoUpdate
            if(!autoUpdate) {
                // Without a display JOptionPane cannot show a dialog, so this path only logs and
                // leaves doUpdate false.
                if (!GraphicsEnvironment.isHeadless()) {
                    // show a graphical dialog to ask the user to do the update
                    val option = JOptionPane.showConfirmDialog(null, // parent component
                            "Update available. Load it now?", // message
                            "Update", // title
                            JOptionPane.YES_NO_OPTION)  // display buttons
                    when (option) {
                         JOptionPane.YES_OPTION ->doUpdate=true
                         JOptionPane.NO_OPTION -> log.fine("aborting update")
                         else ->{//Dialog was closed
                             log.fine("update dialog closed, stopping application")
                             // Closing the dialog without choosing ends the whole process with
                             // status 0 instead of continuing without the update.
                             exitProcess(0)
                         }
                    }
                } else {
                    log.info("Update found. Use update-mode if available or execute in graphic-mode.")
                }
            }
            if(doUpdate) {
                updater.doUpdate()
                return true
            }
        }
        return false
    }
}
