/*
 * Handles a dialog button by opening a fixed store page and then ending the app's process. The
 * VIEW intent is pinned to the Play Store package when that package is installed; otherwise any
 * app that handles the link may take it. Whether or not the launch succeeds, the process is killed
 * and the JVM exits.
 */
package app.io;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

public final class StoreLauncher implements DialogInterface.OnClickListener
	{
		public final String url;

		public final Activity activity;

		@Override
		public final void onClick(final DialogInterface dialog, final int which)
		{
			if (!TextUtils.isEmpty(url))
				try
				{
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					// 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which lets the store page open in its
					// own task.
					intent.setFlags(0x10000000);
					boolean bool;
					try
					{
						// getPackageInfo throws when the package is absent, and the catch turns
						// that into false.
						PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.android.vending", 8192);
						bool = packageInfo != null;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						bool = false;
					}

					// open the link in the Play Store app when it is installed
					if (bool)
						intent.setPackage("com.android.vending");

					activity.startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
			Process.killProcess(Process.myPid());
			System.exit(0);
		}

		public StoreLauncher(final Activity activity)
		{
			this.url = "https://play.google.com/store/apps/details?id=com.example.messenger";
			this.activity = activity;
		}
	}
