/*
 * Adjusts the status bar of a Window or Activity. It can make the bar transparent with content
 * drawn behind it. It can also give it dark icons, through the standard LIGHT_STATUS_BAR flag plus
 * vendor flags that are found by reflection. setLightStatusBar builds its visibility from the
 * decor view's current flags via addFlagIfSet, and on MIUI v9, as RomDetector reports, it also
 * sets the MIUI dark-mode flag. The vendor methods return false on any reflective failure instead
 * of throwing.
 */
package app.util3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {
   public static int statusBarStyle;

   // Dark status bar icons, keeping the layout flags the decor view already has
   @TargetApi(Build.VERSION_CODES.M)
   public static void setLightStatusBar(Window window) {
       // Starts from LIGHT_STATUS_BAR and keeps each listed flag only if the decor view already
       // has it. Flags not listed are dropped. Example: current visibility FULLSCREEN |
       // LAYOUT_STABLE gives LIGHT_STATUS_BAR | FULLSCREEN | LAYOUT_STABLE.
       window.getDecorView().setSystemUiVisibility(
               addFlagIfSet(window, addFlagIfSet(window, addFlagIfSet(window, addFlagIfSet(window,
                       addFlagIfSet(window, addFlagIfSet(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                                       View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN),
                               View.SYSTEM_UI_FLAG_FULLSCREEN), View.SYSTEM_UI_FLAG_HIDE_NAVIGATION),
                       View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY), View.SYSTEM_UI_FLAG_LAYOUT_STABLE),
                       View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
       );
       // A null version fails equals without throwing, so non-MIUI devices skip this.
       if ("v9".equals(RomDetector.miuiVersion)) {
           setMiuiDarkIcon(window);
       }
   }

   /**
    * ORs flag into systemUiVisibility only when every bit of flag is already set on the decor
    * view. Example: input 0x2000 (LIGHT_STATUS_BAR), flag 0x100 (LAYOUT_STABLE) and decor 0x100
    * give 0x2100; with decor 0 the result stays 0x2000.
    */
   public static int addFlagIfSet(Window window, int systemUiVisibility, int flag) {
       if ((window.getDecorView().getSystemUiVisibility() & flag) == flag) {
           return systemUiVisibility | flag;
       }
       return systemUiVisibility;
   }

   public static void setTransparentStatusBar(Activity activity) {
       // A null or finishing activity is left untouched.
       if (activity == null || activity.isFinishing()) {
           return;
       }
       Window window = activity.getWindow();
       // This replaces the whole visibility value, so flags set earlier, such as LIGHT_STATUS_BAR,
       // are cleared. LAYOUT_FULLSCREEN lets content extend under the bar.
       window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
       // setStatusBarColor takes effect only when the window draws system bar backgrounds, so this
       // flag comes before the color.
       window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
       window.setStatusBarColor(Color.TRANSPARENT);
       if (activity.isFinishing()) {
           return;
       }
       ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
       if (content != null) {
           // The first content child may be any kind of view. Clearing
           // fitsSystemWindows stops it from being padded below the now transparent bar.
           View rootView = content.getChildAt(0);
           if (rootView != null && rootView.getFitsSystemWindows()) {
               rootView.setFitsSystemWindows(false);
           }
       }
   }

   public static boolean setMeizuDarkIcon(Window window) {
       if (window == null) {
           return false;
       }
       // The standard flags are applied even when the reflection below fails and false is
       // returned.
       setLightStatusBar(window);
       try {
           WindowManager.LayoutParams layoutParams = window.getAttributes();
           Field darkIcon = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
           Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
           darkIcon.setAccessible(true);
           meizuFlags.setAccessible(true);
           // The constant is a static field, so it is read with a null instance. OR-ing it keeps
           // any other Meizu flags already set.
           int bit = darkIcon.getInt(null);
           int flags = meizuFlags.getInt(layoutParams);
           flags |= bit;
           meizuFlags.setInt(layoutParams, flags);
           // Changed params take effect only once they are written back.
           window.setAttributes(layoutParams);
           return true;
       } catch (Exception e) {
           return false;
       }
   }

   public static boolean setMiuiDarkIcon(Window window) {
       boolean result = false;
       if (window != null) {
           // setExtraFlags is looked up on the runtime window class. Where it or the MIUI params
           // class is missing, the exception is ignored and false is returned.
           Class clazz = window.getClass();
           try {
               int darkModeFlag;
               Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
               Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
               // The field is static, so the argument passed to getInt is ignored.
               darkModeFlag = field.getInt(layoutParams);
               Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
               extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
               result = true;
           } catch (Exception ignored) {
           }
       }
       return result;
   }
}
