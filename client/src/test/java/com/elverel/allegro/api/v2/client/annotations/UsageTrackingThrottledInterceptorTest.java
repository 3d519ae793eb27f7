/*
 * Runs the usage-tracking interceptor in a standalone MockMvc setup, with a provider that records
 * each policy it is asked about and a rate-limit service pointed at the shared test server. For
 * annotated handlers, a begin event is sent per policy name, and requests are throttled once a
 * bucket is empty. Unannotated handlers, handlers naming another context provider and requests
 * without a site pass untracked. Quota is read back afterwards through the same service to see
 * what the interceptor consumed.
 */
package com.elverel.allegro.api.v2.client.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.ubp.UBPEventType;
import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;
import com.elverel.allegro.api.v1.model.ubp.UBPWorkType;
import com.elverel.allegro.api.v2.client.Allegro;
import com.elverel.allegro.api.v2.client.AllegroThrottledException;
import com.elverel.allegro.api.v2.client.IRateLimitService;
import com.elverel.allegro.api.v2.client.TestServer;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

class UsageTrackingThrottledInterceptorTest {
    private static final String NAMESPACE = "interceptor";

    private final TestProvider provider = new TestProvider();
    private final IRateLimitService rates = Allegro.getInsecureRateLimitService(NAMESPACE, TestServer.HOST, TestServer.PORT);
    /**
     * JUnit creates a test instance per method, so each test gets a fresh provider, interceptor
     * and controller, and provider.policies starts empty.
     */
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new TestController())
            .addInterceptors(new UsageTrackingThrottledInterceptor(provider, rates))
            .build();

    @Test
    void annotatedCallIsTrackedPerPolicyUntilThrottled() throws Exception {
        // Capacity 1 in both the views and exports buckets of site s1, so one tracked call empties
        // both.
        setCapacity("s1", 1);

        assertEquals("tracked", content("/tracked", "s1"));
        // Policies are asked about in the order the annotation lists them.
        assertEquals(List.of("views", "exports"), provider.policies);
        assertEquals(UBPEventType.BEGIN, provider.lastEvent.getEventType());
        assertEquals("s1", provider.lastEvent.getSiteLuid());
        assertEquals(UBPWorkType.VIZQL_SHOW_VIEW, provider.lastEvent.getWorkType());
        // The provider sets only the initiating user, so the event type, site, work type and this
        // service name were preset on the builder it was handed.
        assertEquals("allegro", provider.lastEvent.getServiceName());
        // Bucket ids are the policy name, the literal "siteLuid" and the site from the header;
        // both buckets now hold 0.
        assertEquals(0L, rates.getAvailableRateLimitQuota(new TokenBucketId("views", "siteLuid", "s1")).get());
        assertEquals(0L, rates.getAvailableRateLimitQuota(new TokenBucketId("exports", "siteLuid", "s1")).get());

        // The second call finds the buckets empty; MockMvc rethrows the interceptor's
        // AllegroThrottledException wrapped in a ServletException.
        ServletException failure = assertThrows(ServletException.class, () -> content("/tracked", "s1"));
        assertInstanceOf(AllegroThrottledException.class, failure.getCause());
    }

    @Test
    void onlyAnnotatedCallsOfThisProviderWithASiteAreTracked() throws Exception {
        // Without a site header the handler's text never reaches the body, and the provider is
        // never asked for an event.
        assertEquals("", content("/tracked", null));
        assertEquals("plain", content("/plain", "s2"));
        // This handler names the context provider "other", so this provider is skipped for it.
        assertEquals("other", content("/other", "s2"));
        assertEquals(List.of(), provider.policies);
    }

    @Test
    void serverErrorLetsTheCallThrough() throws Exception {
        // Site "unconfigured" has no buckets; the failure does not block the handler, but tracking
        // stops after the first policy, so only "views" is recorded.
        assertEquals("tracked", content("/tracked", "unconfigured"));
        assertEquals(List.of("views"), provider.policies);
    }

    @Test
    void endEventIsSentAfterTheHandler() throws Exception {
        setCapacity("s3", 2);
        // With end events on, the views bucket of capacity 2 ends at 0: the begin event and the
        // end event after the handler take one unit each.
        provider.endEvents = true;

        assertEquals("tracked", content("/tracked", "s3"));
        assertEquals(0L, rates.getAvailableRateLimitQuota(new TokenBucketId("views", "siteLuid", "s3")).get());
    }

    private String content(String path, String site) throws Exception {
        // A null site sends no header at all, which getSiteLuid then reads as null.
        return mvc.perform(site == null ? get(path) : get(path).header("site", site)).andReturn().getResponse().getContentAsString();
    }

    /**
     * Sets the same capacity in both buckets the tracked handler's two policies map to for one
     * site.
     */
    private static void setCapacity(String site, int capacity) throws Exception {
        TestServer.setRateLimit(NAMESPACE, new TokenBucketId("views", "siteLuid", site), capacity);
        TestServer.setRateLimit(NAMESPACE, new TokenBucketId("exports", "siteLuid", site), capacity);
    }

    @RestController
    static class TestController {
        /**
         * Two policy names, so each request is tracked and checked against two buckets.
         */
        @GetMapping("/tracked")
        @UsageTrackingThrottled(policyNames = {"views", "exports"}, workType = UBPWorkType.VIZQL_SHOW_VIEW, contentType = "view")
        String tracked() {
            return "tracked";
        }

        @GetMapping("/plain")
        String plain() {
            return "plain";
        }

        @GetMapping("/other")
        @UsageTrackingThrottled(policyNames = "views", workType = UBPWorkType.VIZQL_SHOW_VIEW, contentType = "view", contextProviderName = "other")
        String other() {
            return "other";
        }
    }

    /**
     * What a service using the library hands in: where the server is, and the site and user of each request.
     */
    static class TestProvider implements IUsageTrackingThrottledContextProvider {
        /**
         * getUsageEvent fills this with one entry per policy, in call order.
         */
        final List<String> policies = new ArrayList<>();
        UBPUsageEvent lastEvent;
        boolean endEvents;

        @Override
        public String getAllegroNamespace() {
            return NAMESPACE;
        }

        @Override
        public String getAllegroServerUrl() {
            return TestServer.HOST;
        }

        @Override
        public int getAllegroServerPort() {
            return TestServer.PORT;
        }

        @Override
        public String getAllegroAPIKey() {
            return null;
        }

        @Override
        public String getSiteLuid(HttpServletRequest request, Object handler) {
            // The site comes from the "site" header, so content() chooses it per request.
            return request.getHeader("site");
        }

        @Override
        public UBPUsageEvent getUsageEvent(UBPUsageEvent.UBPEventBuilder builder, HttpServletRequest request, Object handler, String policyName) {
            policies.add(policyName);
            // The event is kept so tests can inspect what was preset on the builder.
            lastEvent = builder.initiatingUserLuid("user-1").build();
            return lastEvent;
        }

        @Override
        public UBPUsageEvent getEndEvent(UBPUsageEvent.UBPEventBuilder builder, HttpServletRequest request, HttpServletResponse response,
                                         Object handler, ModelAndView modelAndView, String policyName) {
            // Null means no end event; tests set endEvents to get one.
            return endEvents ? builder.initiatingUserLuid("user-1").build() : null;
        }
    }
}
