/*
 * Arms an exact wall-clock alarm that starts a service PendingIntent for a work spec id, and
 * cancels such alarms. scheduleAlarm reuses the system id already stored for the work spec and
 * clears any alarm under it first. Otherwise it takes a fresh id from a persisted counter, records
 * the work spec to id mapping, and then arms the alarm. cancelAlarm only looks up an existing
 * PendingIntent and never creates one.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.work.impl.WorkDatabase;

import d1.Logger;

import e1.WorkManagerImpl;

import m1.Preference;
import m1.PreferenceDao;
import m1.SystemIdInfo;
import m1.SystemIdInfoDao;

import n1.AlarmIdLock;

public final class AlarmScheduler
{
	public static final String TAG = Logger.e("Alarms");

	public static void scheduleAlarm(final Context context, final WorkManagerImpl workManager, final String workSpecId, final long triggerAtMillis)
	{
		final WorkDatabase workDatabase = workManager.c;
		final SystemIdInfoDao systemIdInfoDao = (SystemIdInfoDao) workDatabase.k();
		final SystemIdInfo systemIdInfo = systemIdInfoDao.a(workSpecId);

		if (systemIdInfo != null)
		{
			cancelAlarm(context, workSpecId, systemIdInfo.b);
			final int systemId = systemIdInfo.b;
			final AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
			// Flags 201326592 are FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, so an existing
			// PendingIntent with the same request code and intent is reused with fresh extras
			// rather than duplicated.
			final PendingIntent pendingIntent = PendingIntent.getService(context, systemId,
					androidx.work.impl.background.systemalarm.a_2.a(context, workSpecId), 201326592);

			// Type 0 is RTC_WAKEUP, so triggerAtMillis is a wall-clock time; when there is no
			// AlarmManager the work is left unscheduled and no error is raised.
			if (alarmManager != null)
				alarmManager.setExact(0, triggerAtMillis, pendingIntent);

		}
		else
		{
			int alarmId;
			final Object lock = AlarmIdLock.class;
			// Locking on the AlarmIdLock class object makes the read and increment of the counter
			// one step within the process, so two callers cannot get the same id.
			synchronized (lock)
			{
				workDatabase.c();

				try
				{
					final Long storedId = ((PreferenceDao) workDatabase.j()).a("next_alarm_manager_id");
					if (storedId != null)
						alarmId = storedId.intValue();
					else
						alarmId = 0;

					// the stored id wraps around to 0 after Integer.MAX_VALUE
					final int nextId = alarmId == Integer.MAX_VALUE ? 0 : alarmId + 1;
					final Preference preference = new Preference("next_alarm_manager_id", nextId);

					((PreferenceDao) workDatabase.j()).b(preference);
					workDatabase.h();
				}
				finally
				{
					workDatabase.f();
				}
			}

			// alarmId is the value read before the increment: with a stored counter of 5 the alarm
			// uses 5 and 6 is stored, and with no counter it uses 0 and 1 is stored.
			final SystemIdInfo newInfo = new SystemIdInfo(workSpecId, alarmId);
			final RoomDatabase roomDatabase = systemIdInfoDao.a;
			roomDatabase.b();
			roomDatabase.c();

			try
			{
				systemIdInfoDao.b.e(newInfo);
				roomDatabase.h();
			}
			finally
			{
				roomDatabase.f();
			}

			final AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
			final PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
					androidx.work.impl.background.systemalarm.a_2.a(context, workSpecId), 201326592);

			if (alarmManager != null)
				alarmManager.setExact(0, triggerAtMillis, pendingIntent);
		}
	}

	public static void cancelAlarm(final Context context, final String workSpecId, final int systemId)
	{
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
		// Flags 603979776 are FLAG_NO_CREATE | FLAG_IMMUTABLE, so null comes back when no matching
		// alarm intent exists, and then there is nothing to cancel.
		final PendingIntent pendingIntent = PendingIntent.getService(context, systemId,
				androidx.work.impl.background.systemalarm.a_2.a(context, workSpecId), 603979776);

		if (pendingIntent != null && alarmManager != null)
		{
			Logger.c().a(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", workSpecId, systemId), new Throwable[0]);
			alarmManager.cancel(pendingIntent);
		}

	}

}
