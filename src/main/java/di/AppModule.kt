package di

import talberex.allsocialmediaapps.MsgApplication

/** What the object graph is built from. */
class AppModule(@JvmField val application: MsgApplication)
