package talberex.allsocialmediaapps.viewmodel

/** Marks the browser's link held by WebPageViewModel (BrowserResetAction), told when a site of a tab is removed. */
interface WebPageListener
