/*
 * Runs the SDK's merged runnables against a live SDK whose fake HTTP server answers by path,
 * waiting up to three seconds for each effect. All steps share one SDK instance and run in order:
 * event retry, session timing, action-history delete and fetch, then the forget-me sync.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bridge.reply.MultiActionReplyTask;
import app.event.MainActivityCompanion;
import com.jasonmg.market09.Dart;
import contacts.BackgroundTask;
import io.selvedex.sdk.Sdk;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Result;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The merged runnables whose targets are the SDK's: TaskDispatcher 13, 14, 17, MultiActionReplyTask 3, BackgroundTask 1. */
@RunWith(RobolectricTestRunner.class)
public class SdkTasksTest {
    @Test
    public void runnablesReachTheRunningSdk() throws Exception {
        Sdk sdk = new Sdk();
        ComponentContainer container = (ComponentContainer) sdk.ph.container;
        String bulk = "/api/v6/event/bulk/market09";
        // Waits for the SDK's own first_open event, so later counts start from a settled state.
        Dart.await(() -> sdk.count("first_open") > 0, 3000);
        // 13: the events the server did not take are sent again
        sdk.server.serve(bulk, 500, "application/json", new byte[0]);
        MainActivityCompanion.logEvent("retry_me", new JSONObject());
        assertTrue(Dart.await(() -> sdk.count("retry_me") == 1, 3000));
        // retry_me was counted once, on the failed upload. Once the bulk path answers {}, task 13
        // sends it again and the count reaches 2.
        sdk.server.serve(bulk, "{}");
        new TaskDispatcher(sdk.ph.controller, 13).run();
        assertTrue(Dart.await(() -> sdk.count("retry_me") == 2, 3000));

        // 14: the session timer's tick counts the foreground time
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // The clock was advanced 5 seconds first, so one tick must record at least 5000 ms of
        // session time.
        new TaskDispatcher(container.sessionTimer, 14).run();
        assertTrue(container.sessionTimer.sessionMillis() >= 5000);

        // MultiActionReplyTask 3 deletes, BackgroundTask 1 fetches the action history
        List<Object> results = Collections.synchronizedList(new ArrayList<>());
        // Both answers land in one synchronized list, because completions may arrive on other
        // threads.
        Completion<Object> completion = results::add;
        sdk.server.serve("/api/v6/actionhistory/market09/device/dev-1", 200, "application/json", new byte[0]);
        sdk.server.serve("/api/v6/ActionHistory/List", "{\"data\":[{\"feature\":\"coupon\",\"count\":2}]}");
        // The delete path answers 200 with an empty body, and the list path answers one coupon
        // entry. Each task completes once, giving two results.
        new MultiActionReplyTask(container.configStore, completion, ActionHistoryIdType.DEVICE, "dev-1").run();
        new BackgroundTask(container.configStore, ActionHistoryIdType.DEVICE, Collections.singletonList("coupon"),
                "dev-1", completion, 1).run();
        assertTrue(Dart.await(() -> results.size() == 2, 3000));
        assertEquals("DELETE", sdk.server.received("/api/v6/actionhistory/market09/device/dev-1").get(0).method);
        assertTrue(results.stream().allMatch(r -> ((Result<?>) r).success));

        // 17: the GDPR forget-me request, synced with the server
        sdk.server.serve("/api/opengdpr_requests", "{}");
        new TaskDispatcher(container.configStore, 17).run();
        DataRegistry registry = sdk.ph.getDataRegistry();
        // Waits until the server-sync flag reads 1; the local forget-me flag is then 1 as well. -1
        // is the default used when a key is absent.
        assertTrue(Dart.await(() -> registry.getLong(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, -1) == 1, 3000));
        assertEquals(1, registry.getLong(ConfigKey.LONG_GDPR_FORGETME, -1));
    }
}
