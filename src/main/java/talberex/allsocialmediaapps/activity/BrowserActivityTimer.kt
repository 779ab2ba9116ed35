package talberex.allsocialmediaapps.activity

/** What WebPageViewModel.countTwoSecond needs: the browser whose reload animation it stops after two seconds. */
class BrowserActivityTimer(val activity: BrowserActivity)
