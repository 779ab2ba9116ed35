package di

/** The app's object graph as MsgApplication hands it out. */
interface AppComponentProvider
