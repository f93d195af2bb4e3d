/*
 * Runs the Tinybee logger end to end against an EventServer built by the test code, which records
 * each received event's payloads by event name and can refuse events, publish online params and
 * publish updates. setUp builds a new server for each test and clears LoggerManager, and tearDown
 * stops that server. Most tests first call start, which gets the application's logger and waits
 * for its _TB_launch event. Delivery happens on other threads, so assertions poll the server
 * through await. Network loss is faked through Robolectric's ConnectivityManager shadow.
 */
package me.gall.tinybee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import me.gall.tinybee.biz.ConfigReader;
import me.gall.tinybee.biz.SurvivalEventService;
import me.gall.tinybee.server.EventServer;
import me.gall.tinybee.tape.EventFileQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TinybeeLoggerTest {
	private Application app;
	private EventServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new EventServer(ConfigReader.getSetting("TB_SERVER_URL"), ConfigReader.getSetting("TB_DES_KEY"));
		LoggerManager.clear(); // a fresh start of the app
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all. The final assert re-checks
	 * once more, so a condition that turns true during the last sleep still passes, and one that
	 * never holds fails the test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Only the first payload recorded under the event name is parsed; later ones are ignored.
	 */
	private JSONObject awaitEvent(String event) throws Exception {
		await(() -> !server.received(event).isEmpty());
		return new JSONObject(server.received(event).get(0));
	}

	/** The manifest's logger, once registered and launched. */
	private Logger start() throws Exception {
		Logger logger = LoggerManager.getLogger(app);
		// Waiting for the launch event here lets each test's own sends and checks come after it.
		await(() -> !server.received("_TB_launch").isEmpty());
		return logger;
	}

	@Test
	public void registersAndSendsEvents() throws Exception {
		Logger logger = start();
		assertEquals(app.getPackageName(), new JSONObject(server.received("_TB_regist").get(0)).getString("package"));
		logger.send("stage_clear", Collections.singletonMap("level", "3"));
		assertEquals("3", awaitEvent("stage_clear").getString("level"));
	}

	@Test
	public void queuesEventsOfflineAndReplaysThemWhenTheNetworkReturns() throws Exception {
		Logger logger = start();
		// The active network is kept so it can be put back; setting it to null makes the device
		// look offline to anything that asks the ConnectivityManager.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		logger.send("offline", Collections.singletonMap("coins", "12"));
		EventFileQueue queue = EventFileQueue.getFileQueue("zsqsl_mm", app);
		// A head in the file queue shows that the offline event was stored rather than sent.
		await(() -> queue.peek() != null);
		shadowOf(cm).setActiveNetworkInfo(network);
		// The broadcast is queued on the paused main looper, and only the idle on the next line
		// runs its receivers.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12", awaitEvent("offline").getString("coins"));
		// Once the replayed event has arrived, the test expects the queue to drain to empty.
		await(() -> queue.peek() == null);
	}

	@Test
	public void keepsAQueuedEventTheServerRefusesAndGoesOnWithTheNext() throws Exception {
		start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LoggerManager.getLogger(app).send("offline");
		EventFileQueue queue = EventFileQueue.getFileQueue("zsqsl_mm", app);
		await(() -> queue.peek() != null);
		shadowOf(cm).setActiveNetworkInfo(network);
		// From here the server refuses events and lists their names in refused().
		server.setUnavailable(true);
		LoggerManager.clear();
		LoggerManager.getLogger(app).send("after"); // its start replays the queue first
		await(() -> server.refused().contains("after"));
		// Both names must be refused: the queued event was tried and kept (checked on the next
		// line), and the new one was still tried after that refusal.
		assertTrue(server.refused().contains("offline"));
		assertNotNull(queue.peek());
	}

	@Test
	public void reportsRunTimeBetweenResumeAndPauseAtTheNextStart() throws Exception {
		Logger logger = start();
		// begin is taken before onResume and spent after onPause, so spent bounds the measured
		// interval from above. For example, a resume-to-pause of 103 ms gives a spent of at least
		// 103. If the second pause also counted its extra 100 ms, runtime would reach about 203
		// and exceed spent.
		long begin = System.currentTimeMillis();
		logger.onResume(app);
		Thread.sleep(100);
		logger.onPause(app);
		long spent = System.currentTimeMillis() - begin;
		Thread.sleep(100);
		logger.onPause(app); // a second pause adds nothing
		LoggerManager.clear();
		LoggerManager.getLogger(app);
		long runtime = Long.parseLong(awaitEvent("_TB_runtime").getString("runtime"));
		// The message puts both numbers in the failure report.
		assertTrue(runtime + " of " + spent, runtime >= 100 && runtime <= spent);
	}

	@Test
	public void deliversOnlineParams() throws Exception {
		server.setParams("zsqsl_mm", "{\"drop_rate\":\"5\"}");
		// The callback may run on another thread; AtomicReference makes its result visible to the
		// polling test thread.
		final AtomicReference<Map<String, String>> params = new AtomicReference<Map<String, String>>();
		start().setOnlineParamCallback(new Logger.OnlineParamCallback() {
			public void requestComplete(Map<String, String> p) {
				params.set(p);
			}

			// On an error params stays null, so the await below fails after about 10 seconds.
			public void requestError() {
			}
		});
		await(() -> params.get() != null);
		assertEquals("5", params.get().get("drop_rate"));
	}

	@Test
	public void opensTheUpdateActivityForAHigherVersion() throws Exception {
		server.publishUpdate("zsqsl_mm", "{\"TITLE\":\"v2\",\"VIEW\":0,\"CONTENT\":\"new stages\",\"URL_TYPE\":0,\"URL\":\"http://localhost/zsqsl_mm.apk\",\"VERSION\":2,\"FORCE\":false,\"DELAY\":0}");
		LoggerManager.getLogger(app);
		// peek leaves the intent in place; the get on the next line consumes it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TinybeeUpdateActivity.class.getName(), started.getComponent().getClassName());
		// The record's VERSION 2 is expected back as the string extra "2".
		assertEquals("2", started.getStringExtra("Version"));
		// Building the activity from the started intent checks that it can be created and shown
		// from those extras without throwing.
		Robolectric.buildActivity(TinybeeUpdateActivity.class, started).setup();
	}

	@Test
	public void sendsAnUncaughtExceptionAsACrashEvent() throws Exception {
		start();
		// This thread has no handler of its own, so its exception goes to the default
		// uncaught-exception handler; the test expects a _TB_crash event carrying the message.
		new Thread(() -> {
			throw new IllegalStateException("boss fight");
		}).start();
		assertTrue(awaitEvent("_TB_crash").getString("exception").contains("boss fight"));
	}

	@Test
	public void survivalServicePingsOnceADay() throws Exception {
		Logger logger = start();
		// The service intent that the launch started is reused for both commands below.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(SurvivalEventService.class.getName(), intent.getComponent().getClassName());
		LoggerManager.getLogger(app, "zsqsl_mm_2"); // a second app id, not started through the service
		for (int i = 0; i < 2; i++) {
			ServiceController<SurvivalEventService> service = Robolectric.buildService(SurvivalEventService.class, intent);
			// Each command runs on a new service instance with start ids 1 and 2, yet only one
			// _TB_survive is expected overall.
			service.create().startCommand(0, i + 1);
		}
		// The test relies on this marker event: once it has arrived, any survival pings from the
		// commands above are taken to have arrived too, so counting them is not early.
		logger.send("mark");
		await(() -> !server.received("mark").isEmpty());
		assertEquals(1, server.received("_TB_survive").size());
		// Only the presence of a scheduled alarm is checked, not its time.
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}
}
