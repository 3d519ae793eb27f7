package com.elverel.allegro.api.v2.client.annotations;

import com.elverel.allegro.api.v2.client.AllegroClientException;

/**
 * Use a functional interface to handle an AllegroClientException.
 *
 * <pre>
 *{@literal
 * (error) -> {
 *   // customized handling
 *   return true;
 * }
 *}
 * </pre>
 */
@FunctionalInterface
public interface UsageTrackingThrottledErrorHandler<R, E extends Exception> {

  /**
   * The interceptor uses R as Boolean: the value becomes the preHandle result, false stopping the
   * request.
   */
  R handle(AllegroClientException error) throws E;
}
