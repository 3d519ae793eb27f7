package com.elverel.allegro.api.v2.client.annotations;

import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;
import com.elverel.allegro.api.v2.client.AllegroClientException;
import com.elverel.allegro.api.v2.client.AllegroThrottledException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * This is the consolidated interface for all context related information in Allegro client. It is
 * a single place to gather everything you need to know about a service with usage based pricing.
 */
public interface IUsageTrackingThrottledContextProvider {
  static final Logger log = LoggerFactory.getLogger(IUsageTrackingThrottledContextProvider.class);

  /** The Allegro namespace this service is in. */
  default String getAllegroNamespace() {
    // Also used by the two-argument interceptor constructor to build the rate limit service, so
    // overriding it changes where usage is sent.
    return "allegro.namespace";
  }

  /** Return the Allegro server url e.g. "localhost". */
  String getAllegroServerUrl();

  /** Return the Allegro server port this service used for Allegro e.g. 443. */
  int getAllegroServerPort();

  /** Return the Allegro API key this service used for Allegro. */
  String getAllegroAPIKey();

  /**
   * Return the site luid of the HTTP request. Return null if the site information is not available
   * because usually a null site luid means there is a problem.
   */
  String getSiteLuid(HttpServletRequest request, Object handler);

  /**
   * Return the usage event for a policy. To skip the policy, return null.
   *
   * <p>The builder has only the basics pre-filled based on the annotation. You need to fill the
   * userid, last modified, metadata(optional) etc. You can override any of the pre-filled fields
   * here.
   */
  UBPUsageEvent getUsageEvent(
      UBPUsageEvent.UBPEventBuilder builder, HttpServletRequest request, Object handler, String policyName);

  /**
   * Return the last end usage event of the request for a policy. To skip the policy, return null.
   *
   * <p>The builder has only the basics pre-filled based on the annotation. You need to fill
   * lastModified, metadata etc. Also to make sure begin/end event pair, make sure the userid and
   * other necessary user information are the same as the begin event.
   */
  default UBPUsageEvent getEndEvent(
      UBPUsageEvent.UBPEventBuilder builder,
      HttpServletRequest request,
      HttpServletResponse response,
      Object handler,
      ModelAndView modelAndView,
      String policyName) {
    // Null means no END event is sent for this policy, so by default only BEGIN events reach
    // Allegro.
    return null;
  }

  /**
   * This API is used for turning on/off usage tracking by throttled requests for a host. By default
   * return true to turn on usage tracking.
   *
   * <p>Override this API to add client logic.
   */
  default boolean isUsageTrackingEnabled(HttpServletRequest request, Object handler) {
    // Checked before the site luid lookup, so returning false skips both BEGIN and END events with
    // no provider lookups.
    return true;
  }

  /**
   * Handle throttled exception. By default the exception will be thrown to the top.
   */
  default boolean handleThrottled(AllegroThrottledException e) throws Exception {
    // Rethrowing propagates out of preHandle, so the request stops with the exception instead of
    // reaching the handler.
    throw e;
  }

  /**
   * Handle Allegro client exception. By default the exception will be logged and the request will
   * continue. You can override the behavior here.
   */
  default boolean handleAllegroClientError(AllegroClientException e) throws Exception {
    // Returning true lets the request continue when Allegro itself fails, so a backend outage
    // never blocks traffic.
    log.error("[Allegro Client Error]", e);
    return true;
  }
}
