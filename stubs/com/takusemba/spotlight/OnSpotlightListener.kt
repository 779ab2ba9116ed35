// Stand-in for com.takusemba:spotlight 2.x (not served): listener of a whole spotlight run.
package com.takusemba.spotlight

interface OnSpotlightListener {
    fun onStarted()
    fun onEnded()
}
