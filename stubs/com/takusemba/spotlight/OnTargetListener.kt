// Stand-in for com.takusemba:spotlight 2.x (not served): listener of one target of a spotlight run.
package com.takusemba.spotlight

interface OnTargetListener {
    fun onStarted()
    fun onEnded()
}
