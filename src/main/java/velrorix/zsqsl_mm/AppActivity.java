/*
 * Uses MeteoroidActivity unchanged as the application's activity.
 */
package velrorix.zsqsl_mm;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity {
}
