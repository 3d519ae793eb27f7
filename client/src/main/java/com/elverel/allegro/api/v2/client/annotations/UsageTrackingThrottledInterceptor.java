package com.elverel.allegro.api.v2.client.annotations;

import com.elverel.allegro.api.v1.model.TokenBucketId;
import com.elverel.allegro.api.v1.model.UsageTrackingResponseBody;
import com.elverel.allegro.api.v1.model.ubp.UBPEventType;
import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;
import com.elverel.allegro.api.v2.client.Allegro;
import com.elverel.allegro.api.v2.client.AllegroClientException;
import com.elverel.allegro.api.v2.client.AllegroRequestFuture;
import com.elverel.allegro.api.v2.client.AllegroThrottledException;
import com.elverel.allegro.api.v2.client.IRateLimitService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>This is an implementation of a Spring interceptor where users override {@link
 * IUsageTrackingThrottledContextProvider} to provide service side information for methods
 * annotated with {@link UsageTrackingThrottled}.
 *
 * <p>Add this interceptor class into your application:
 *
 * <pre>{@literal
 * ...
 * &#64;Bean
 * public UsageTrackingThrottledInterceptor usageTrackingThrottledInterceptor(
 * IUsageTrackingThrottledContextProvider contextProvider) {
 * return new UsageTrackingThrottledInterceptor(contextProvider);
 * }
 * ...
 * public class MyApp extends Application implements WebMvcConfigurer {
 * ...
 * private UsageTrackingThrottledInterceptor usageTrackingInterceptor;
 * ...
 * &#64;Override
 * public void addInterceptors(InterceptorRegistry registry) {
 * registry.addInterceptor(usageTrackingInterceptor);
 * }
 * ...
 * }</pre>
 */
public class UsageTrackingThrottledInterceptor implements HandlerInterceptor {
  private static final Logger log = LoggerFactory.getLogger(UsageTrackingThrottledInterceptor.class);
  private final IUsageTrackingThrottledContextProvider contextProvider;
  private final String contextProviderName;
  private final IRateLimitService rateLimitService;

  /**
   * Build an interceptor for Allegro usage. Default context provider name.
   */
  public UsageTrackingThrottledInterceptor(IUsageTrackingThrottledContextProvider contextProvider) {
    this(contextProvider, "default");
  }

  /** Build an interceptor for Allegro usage. */
  public UsageTrackingThrottledInterceptor(
      IUsageTrackingThrottledContextProvider contextProvider, String contextProviderName) {
    // The rate limit service is created once here from the provider's namespace, url and port;
    // later changes to those values have no effect.
    this(
        contextProvider,
        Allegro.getSecureRateLimitService(
            contextProvider.getAllegroNamespace(),
            contextProvider.getAllegroServerUrl(),
            contextProvider.getAllegroServerPort()),
        contextProviderName);
  }

  /**
   * Build an interceptor for Allegro usage. This is usually for tests. Default context provider
   * name.
   */
  public UsageTrackingThrottledInterceptor(
      IUsageTrackingThrottledContextProvider contextProvider, IRateLimitService rateLimitService) {
    this(
        contextProvider,
        rateLimitService,
        "default");
  }

  /** Build an interceptor for Allegro usage. This is usually for tests. */
  public UsageTrackingThrottledInterceptor(
      IUsageTrackingThrottledContextProvider contextProvider,
      IRateLimitService rateLimitService,
      String contextProviderName) {
    this.contextProvider = contextProvider;
    this.rateLimitService = rateLimitService;
    this.contextProviderName = contextProviderName;
  }

  /**
   * Intercept throttled/usage requests before they are handled by the target method.
   */
  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
      throws Exception {
    // Handle only throttled request.
    UsageTrackingThrottled annotation =
        AnnotationUtils.getUsageTrackingThrottledAnnotation(handler, contextProviderName);
    if (annotation == null) {
      return true;
    }
    // Returning true lets the request run untracked rather than rejecting it.
    if (!contextProvider.isUsageTrackingEnabled(request, handler)) {
      return true;
    }

    String siteLuid = contextProvider.getSiteLuid(request, handler);
    // Returning false ends the request without a response body from this interceptor, so a null
    // site luid blocks annotated requests.
    if (siteLuid == null) {
      return false;
    }
    log.info("[preHandle][" + request + "][" + request.getMethod() + "]" + request.getRequestURI());
    UBPUsageEvent.UBPEventBuilder builder =
        AnnotationUtils.createUBPUsageEventBuilder(annotation)
            .eventType(UBPEventType.BEGIN)
            .siteLuid(siteLuid);

    // Throttling or client errors decide whether the handler runs; with the provider defaults a
    // throttle throws and other failures let the request through.
    return sendEvents(
        annotation,
        siteLuid,
        (policy) -> contextProvider.getUsageEvent(builder, request, handler, policy),
        (error) -> {
          if (error instanceof AllegroThrottledException throttled) {
            return contextProvider.handleThrottled(throttled);
          }
          return contextProvider.handleAllegroClientError(error);
        });
  }

  @Override
  public void postHandle(
      HttpServletRequest request,
      HttpServletResponse response,
      Object handler,
      ModelAndView modelAndView)
      throws Exception {
    // postHandle only runs when the handler finished without an exception, so failed requests get
    // no END event.
    HandlerInterceptor.super.postHandle(request, response, handler, modelAndView);

    UsageTrackingThrottled annotation =
        AnnotationUtils.getUsageTrackingThrottledAnnotation(handler, contextProviderName);
    if (annotation == null) {
      return;
    }
    if (!contextProvider.isUsageTrackingEnabled(request, handler)) {
      return;
    }

    String siteLuid = contextProvider.getSiteLuid(request, handler);
    // Unlike preHandle, a null site luid here only skips the END events, since the response is
    // already produced.
    if (siteLuid == null) {
      return;
    }
    log.info("[postHandle][" + request + "][" + request.getMethod() + "]" + request.getRequestURI());
    UBPUsageEvent.UBPEventBuilder builder =
        AnnotationUtils.createUBPUsageEventBuilder(annotation)
            .eventType(UBPEventType.END)
            .siteLuid(siteLuid);

    // The result is ignored and every error is logged and swallowed, so END tracking never fails a
    // completed request.
    sendEvents(
        annotation,
        siteLuid,
        (policy) -> contextProvider.getEndEvent(builder, request, response, handler, modelAndView, policy),
        (error) -> {
          log.error("[postHandle]", error);
          return true;
        });
  }

  /** This is a helper method to send the BEGIN events for an annotation without a handler. */
  public void sendBeginEvents(
      HttpServletRequest request, HttpServletResponse response, UsageTrackingThrottled annotation)
      throws Exception {
    // Null handler is passed to the provider, so its implementations must accept a missing handler
    // here.
    String siteLuid = contextProvider.getSiteLuid(request, null);
    if (siteLuid == null) return;

    UBPUsageEvent.UBPEventBuilder builder =
        AnnotationUtils.createUBPUsageEventBuilder(annotation)
            .eventType(UBPEventType.BEGIN)
            .siteLuid(siteLuid);
    sendEvents(
        annotation,
            siteLuid,
        (policy) -> contextProvider.getUsageEvent(builder, request, null, policy),
        (error) -> {
          if (error instanceof AllegroThrottledException throttled) {
            return contextProvider.handleThrottled(throttled);
          }
          return contextProvider.handleAllegroClientError(error);
        });
  }

  /**
   * This is a helper method to send one event per policy of the annotation. Stops at the first
   * failure and returns the result of the error handler.
   */
  public boolean sendEvents(UsageTrackingThrottled annotation,
      String siteLuid, Function<String, UBPUsageEvent> eventGenerator,  UsageTrackingThrottledErrorHandler<Boolean, Exception> errorHandler) throws Exception {
    // Policies are sent in annotation order; an error stops the loop, so later policies are not
    // tracked for this request. An empty policyNames array sends nothing and returns true.
    for (String policyName : annotation.policyNames()) {
      // Build the bucket ID.
      TokenBucketId id = new TokenBucketId(policyName, "siteLuid", siteLuid);

      // Build the event for this policy; null skips it.
      UBPUsageEvent event = eventGenerator.apply(policyName);

      // The builder is shared across policies, so fields a provider sets for one policy carry over
      // to later ones unless overwritten.
      if (event != null) {
        try {
          // The quantity comes from the annotation, not from the event, so a provider changing
          // usageQuantity on the builder does not change what is charged to the bucket.
          AllegroRequestFuture<UsageTrackingResponseBody> future =
              rateLimitService.trackUsage(id, annotation.quantityUsed(), event);
          // Blocks the request thread until Allegro answers.
          UsageTrackingResponseBody body = future.get();
          log.info("[{}] bucket ID: {}, body: {}", event.getEventType(), id, body);
        } catch (AllegroClientException e) {
          return errorHandler.handle(e);
        } catch (Exception e) {
          // Any other failure, including interruption or execution errors from the future, is
          // wrapped so the error handler always receives an AllegroClientException.
          AllegroClientException error = new AllegroClientException("Failed to send request to Allegro backend.", e);
          return errorHandler.handle(error);
        }
      }
    }
    return true;
  }
}
