package com.elverel.allegro.api.v2.client.annotations;

import com.elverel.allegro.api.v1.model.ubp.UBPUsageEvent;

import org.springframework.web.method.HandlerMethod;

/** Package-private helpers used by the interceptor in the same package. */
class AnnotationUtils {
  /**
   * Return the annotation on a method if the handler represents a method with
   * the annotation by the same context provider, otherwise null.
   */
  public static UsageTrackingThrottled getUsageTrackingThrottledAnnotation(
      Object handler, String contextProviderName) {
    // Anything other than a Spring HandlerMethod, such as a static resource handler, carries no
    // method to inspect, so it is never tracked.
    if (!(handler instanceof HandlerMethod handlerMethod)) {
      return null;
    }
    UsageTrackingThrottled annotation =
        handlerMethod.getMethod().getAnnotation(UsageTrackingThrottled.class);
    if (annotation == null) {
      return null;
    }
    // Each interceptor only acts on annotations naming its own provider, so several providers in
    // one service never double count a request.
    if (!annotation.contextProviderName().equals(contextProviderName)) {
      return null;
    }
    return annotation;
  }

  /** Create a partially filled event builder based on {@link UsageTrackingThrottled}. */
  public static UBPUsageEvent.UBPEventBuilder createUBPUsageEventBuilder(UsageTrackingThrottled annotation) {
    // Event type and site luid are left unset here; callers add them.
    return new UBPUsageEvent.UBPEventBuilder()
        .workNamespace(annotation.workNamespace())
        .workType(annotation.workType())
        .contentType(annotation.contentType())
        .usageQuantity(annotation.quantityUsed())
        .serviceName(annotation.serviceName());
  }
}
