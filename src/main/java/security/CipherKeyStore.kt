package security

/**
 * Receiver of the screen position of the home grid's last item (AppAdapter): the first-run guide's anchor.
 */
fun interface CipherKeyStore {
    fun report(x: Int, y: Int, width: Int)
}
